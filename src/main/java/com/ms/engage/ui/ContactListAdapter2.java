/*
 * Backs an expandable list of contacts and conversations, where each group is a vector of nodes
 * shown under a title from groupTitles at the same index. Level 0 nodes are bound as contacts and
 * level 1 nodes as conversation folders. getChildView reuses or inflates a row, sets the checkbox
 * state from the ChatDataManager selection maps for the team and conversation tabs, then fills
 * text and avatar. setHighlightedText and loadChildAvatar both write into the viewHolder field
 * that getChildView has just pointed at the current row, so they only work inside that call.
 * Filtering goes through one ItemFilter3, created on first use.
 */
package com.ms.engage.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.DrawableIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.PinnedHeaderExpandableListView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.Contact;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;
import unnamed.ErrorLogger;
import unnamed.Folder;
import unnamed.Node;
import unnamed.PageItem;
import unnamed.RequestProcessor;

public class ContactListAdapter2 extends BaseExpandableListAdapter implements Filterable
{
    public static final String TAG = "aun";

    /**
     * Null until getNameFilter first runs; after that the same instance is returned for every
     * call.
     */
    public ItemFilter3 nameFilter;
    RequestProcessor callback;
    /**
     * Holder of the row that getChildView is binding right now; it is overwritten on each call,
     * and setHighlightedText writes the title through it.
     */
    public ItemViewHolder2 viewHolder;
    /**
     * Its length sets the width of each underline in setHighlightedText; when it is null or empty,
     * that method clears the node's match offsets instead.
     */
    String filterText = "";
    boolean hidePresence;
    boolean dataChanged = false;
    /**
     * Held softly; inflation, row sizing, preference reads and avatar placeholders all go through
     * get().
     */
    SoftReference<Context> contextRef;
    private View currentView;
    private WeakReference<Activity> activityRef;
    private int layoutId;
    /**
     * The constructor points this and groups at the same vector, so a change made through one is
     * seen through the other.
     */
    Vector<Vector<Node>> original_groups;
    Vector<Vector<Node>> groups;
    private PinnedHeaderExpandableListView listView;
    /**
     * Read by group position in getGroupView, so it needs an entry for every group index that is
     * shown.
     */
    private ArrayList<String> groupTitles;
    /**
     * "teamTab" and "conversationTab" turn on row checkboxes, and "tab2" switches contacts to the
     * unencoded avatar URL path in loadChildAvatar.
     */
    private String tabName;

    /**
     * n2 is the child row layout inflated in getChildView. Presence is hidden if
     * Engage.presenceEnabled is false at construction time, and later changes to that flag are not
     * seen.
     */
    public ContactListAdapter2(Activity activity, Context context, int n2, Vector<Vector<Node>> vector, ArrayList<String> arrayList, String string) {
        this.groupTitles = null;
        this.filterText = "";
        this.hidePresence = false;
        this.dataChanged = false;
        this.contextRef = new SoftReference<Context>(context);
        this.layoutId = n2;
        this.groups = vector;
        this.original_groups = new Vector();
        this.original_groups = vector;
        this.groupTitles = arrayList;
        this.activityRef = new WeakReference<Activity>(activity);
        this.tabName = string;
        this.hidePresence = !Engage.presenceEnabled;
    }

    private void markDataChanged() {
        this.dataChanged = true;
    }

    public final void setListener(RequestProcessor requestProcessor) {
        this.callback = requestProcessor;
    }

    @Override
    public Object getChild(int n2, int n3) {
        return this.getChildItem(n2, n3);
    }

    /**
     * Returns null instead of throwing when a position is past the data. For example, group 3 with
     * only 2 groups, or child 5 in a group of 5, both give null.
     */
    public final Node getChildItem(int n2, int n3) {
        if (!this.groups.isEmpty() && n2 < this.groups.size()) {
            Vector<Node> vector = this.groups.get(n2);
            if (!vector.isEmpty() && vector.size() > n3) {
                return vector.get(n3);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int n2, int n3) {
        return 0L;
    }

    /**
     * A group index that is out of range is logged and counted as having 0 children.
     */
    @Override
    public int getChildrenCount(int n2) {
        try {
            return this.groups.get(n2).size();
        }
        catch (Exception exception) {
            ErrorLogger.logException(exception);
            return 0;
        }
    }

    private Vector getGroupItems(int n2) {
        return this.groups.get(n2);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int n2) {
        return n2;
    }

    /**
     * Reuses the recycled header when there is one and inflates a new one otherwise; the expand
     * indicator is hidden on every header.
     */
    @Override
    public View getGroupView(int n2, boolean bl2, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = ((LayoutInflater)this.contextRef.get().getSystemService("layout_inflater")).inflate(ResourceIds.groupHeaderLayout, null);
        }
        ((TextView) view.findViewById(ViewIds.groupTitle)).setText(this.groupTitles.get(n2));
        ((ImageView) view.findViewById(ViewIds.groupIndicator)).setVisibility(View.GONE);
        return view;
    }

    /**
     * Builds a single-line row 40dp tall with 40dp of left padding, and long text is cut off with
     * an ellipsis at the end.
     */
    private TextView createChildTextView() {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dpToPx(this.contextRef.get(), 40));
        TextView textView = new TextView(this.contextRef.get());
        textView.setLayoutParams(layoutParams);
        textView.setGravity(19);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(Utility.dpToPx(this.contextRef.get(), 40), 0, 0, 0);
        return textView;
    }

    @TargetApi(21)
    @Override
    public View getChildView(int n2, int n3, boolean bl2, View view, ViewGroup viewGroup) {
        // A null convertView means a new row must be inflated and its holder built; otherwise the
        // holder stored in the view's tag is reused.
        this.currentView = view;
        Node node = this.getChildItem(n2, n3);
        if (this.currentView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)this.contextRef.get().getSystemService("layout_inflater");
            this.viewHolder = new ItemViewHolder2(this);
            this.currentView = layoutInflater.inflate(this.layoutId, viewGroup, false);
            this.viewHolder.checkBox = (CheckBox) this.currentView.findViewById(ViewIds.selectCheckBox);
            // For any app type other than 6, the checkbox gets the custom selector, and on API 21
            // and later also the tint list.
            if (EngageApp.loadAppType() != 6) {
                this.viewHolder.checkBox.setButtonDrawable(DrawableIds.checkboxSelector);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.viewHolder.checkBox.setButtonTintList(this.contextRef.get().getResources().getColorStateList(ColorIds.checkboxTint));
                }
            }
            // On first inflation, the checkbox is shown only on the team tab. Conversation tab
            // rows make it visible for each node further down.
            if (this.tabName != null && this.tabName.equalsIgnoreCase("teamTab")) {
                this.viewHolder.checkBox.setTag(node);
                this.viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                this.viewHolder.checkBox.setVisibility(View.GONE);
            }
            this.viewHolder.avatarView = (SimpleDraweeView) this.currentView.findViewById(ViewIds.avatarImage);
            this.viewHolder.titleView = (TextView) this.currentView.findViewById(ViewIds.nameText);
            this.viewHolder.iconView = (ImageView) this.currentView.findViewById(ViewIds.presenceIcon);
            this.viewHolder.subtitleView = (TextView) this.currentView.findViewById(ViewIds.subtitleText);
            this.currentView.setTag(this.viewHolder);
            this.viewHolder = (ItemViewHolder2)this.currentView.getTag();
            // A new row with no node behind it is returned blank.
            if (node == null) {
                return this.currentView;
            }
        } else {
            // On a recycled row, the checkbox is tagged with the node now shown, so code reading
            // the tag gets this row's node and not the earlier one.
            this.viewHolder = (ItemViewHolder2)this.currentView.getTag();
            this.viewHolder.checkBox.setTag(node);
        }
        // On the team tab, every child is cast to Contact without checking its level, and the box
        // is checked when its fax key is in textMapA.
        if ("teamTab".equals(this.tabName)) {
            if (ChatDataManager.textMapA.get(((Contact)node).fax) != null) {
                this.viewHolder.checkBox.setChecked(true);
            } else {
                this.viewHolder.checkBox.setChecked(false);
            }
        } else if ("conversationTab".equalsIgnoreCase(this.tabName) && node != null) {
            if (node.level == 0) {
                this.viewHolder.checkBox.setVisibility(View.VISIBLE);
                if (ChatDataManager.textMapA.get(((Contact)node).fax) != null) {
                    this.viewHolder.checkBox.setChecked(true);
                } else {
                    this.viewHolder.checkBox.setChecked(false);
                }
            } else if (node.level == 1) {
                this.viewHolder.checkBox.setVisibility(View.VISIBLE);
                if (ChatDataManager.selectedFolders.get(((Folder)node).name) != null) {
                    this.viewHolder.checkBox.setChecked(true);
                } else {
                    this.viewHolder.checkBox.setChecked(false);
                }
            }
        }
        if (node != null) {
            if (node.level == 0) {
                ColleagueCache.getInstance();
                Contact user = (Contact)node;
                // Text and avatar come from the ColleagueCache entry found by name, or from the
                // row's own colleague (a phone or Google contact) when the cache has none.
                Colleague user2 = ColleagueCache.getColleague(user.name);
                if (user2 == null && user instanceof Colleague) user2 = (Colleague) user;
                if (user2 != null) {
                    // The colleague's label becomes the title and its fax becomes the fallback
                    // subtitle.
                    String string = user2.label;
                    String string2 = user2.fax;
                    this.loadChildAvatar(this.viewHolder.avatarView, n2, n3);
                    // A colleague whose firstName is "Google" gets the Google icon, and its
                    // subtitle is shown even when presence is hidden.
                    if (user2.firstName != null && user2.firstName.equals("Google")) {
                        this.viewHolder.iconView.setImageResource(DrawableIds.googleIcon);
                        this.viewHolder.iconView.setVisibility(View.VISIBLE);
                        this.viewHolder.subtitleView.setVisibility(View.VISIBLE);
                    } else {
                        ColleagueCache.getInstance();
                        // Known colleagues get a presence icon. Others get no icon, and their
                        // subtitle is hidden whenever presence is off.
                        if (ColleagueCache.allColleagues.contains(user2)) {
                            this.viewHolder.iconView.setVisibility(View.VISIBLE);
                            this.updatePresenceIcon(this.viewHolder.iconView, user2);
                            if (this.hidePresence) {
                                this.viewHolder.subtitleView.setVisibility(View.GONE);
                            } else {
                                this.viewHolder.subtitleView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (this.hidePresence) {
                                this.viewHolder.subtitleView.setVisibility(View.GONE);
                            } else {
                                this.viewHolder.subtitleView.setVisibility(View.VISIBLE);
                                this.viewHolder.subtitleView.setText(string2);
                            }
                            this.viewHolder.iconView.setVisibility(View.GONE);
                        }
                    }
                    // The subtitle text is the row contact's pager when that is not blank, and the
                    // colleague's fax otherwise. This replaces any text set above, but the
                    // visibility chosen above still stands. For example, pager "Away" shows
                    // "Away", while a blank pager shows the fax.
                    if (user.pager != null && !Utility.isBlank(user.pager)) {
                        this.viewHolder.subtitleView.setText(user.pager);
                    } else {
                        this.viewHolder.subtitleView.setText(string2);
                    }
                    this.setHighlightedText(string, node);
                }
            } else if (node.level == 1) {
                // The label comes from the cached conversation with this name. The avatar still
                // comes from the list's own node, because loadChildAvatar reads it again by
                // position.
                Folder folder = ConversationCache2.getConversation(((Folder)node).name);
                if (folder != null) {
                    String string = folder.label;
                    this.viewHolder.subtitleView.setVisibility(View.GONE);
                    this.viewHolder.iconView.setVisibility(View.GONE);
                    this.loadChildAvatar(this.viewHolder.avatarView, n2, n3);
                    this.setHighlightedText(string, node);
                }
            } else {
                // Nodes of any other level have their match offsets cleared and get no text or
                // avatar bound.
                node.tags = null;
            }
        }
        return this.currentView;
    }

    /**
     * Replaces the contents of the vector at group index 1 in place and refreshes the list. With
     * fewer than two groups, it does nothing.
     */
    protected final void replaceSecondGroup(ArrayList<Contact> arrayList) {
        if (this.groups.size() > 1) {
            this.groups.get(1).clear();
            this.groups.get(1).addAll(arrayList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Sets the title and underlines every match of the filter text at the node's match offsets.
     */
    private void setHighlightedText(String string, Node node) {
        // Each underline starts at an offset in node.tags and covers filterText.length()
        // characters, and an offset whose span would run past the title is skipped. For example,
        // title "Anna Lee" (8 chars) with filter "lee" (3): offset 5 underlines 5 to 8, while
        // offset 6 would need 9 characters and is skipped.
        SpannableString spannableString = new SpannableString(string);
        if (this.filterText != null && this.filterText.length() > 0) {
            if (node.tags != null) {
                for (Integer n2 : node.tags) {
                    int start = n2;
                    if (string.length() < this.filterText.length() + start) continue;
                    spannableString.setSpan(new UnderlineSpan(), start, this.filterText.length() + start, 0);
                }
            }
        } else {
            // With no filter, the stored offsets are dropped, so later binds of this node show no
            // underline.
            node.tags = null;
        }
        this.viewHolder.titleView.setText(spannableString);
    }

    @Override
    public Filter getFilter() {
        return this.getNameFilter();
    }

    /**
     * Created lazily, so every caller of getFilter shares one filter bound to this adapter.
     */
    public final ItemFilter3 getNameFilter() {
        if (this.nameFilter == null) {
            this.nameFilter = new ItemFilter3(this);
        }
        return this.nameFilter;
    }

    @Override
    public Object getGroup(int n2) {
        return this.groups.get(n2);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int n2, int n3) {
        return true;
    }

    /**
     * The user's own stored presence (key "self_presence", default "Offline") decides the icon. If
     * it is "Offline", every colleague shows the offline icon. Otherwise the icon comes from
     * UiUtils, replaced by the mobile icon when presenceText is "On mobile" or "Online on mobile"
     * in any case; in that case presenceCode is also set to 3 on the colleague object.
     */
    private void updatePresenceIcon(ImageView imageView, Colleague user) {
        String string = this.contextRef.get().getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE).getString("self_presence", "Offline");
        String string2 = user.presenceText;
        imageView.setVisibility(View.VISIBLE);
        if (!string.equalsIgnoreCase("Offline")) {
            imageView.setImageResource(UiUtils.getPresenceIconResFromUser(user));
            if (string2.length() != 0 && (string2.equalsIgnoreCase("On mobile") || string2.equalsIgnoreCase("Online on mobile"))) {
                imageView.setImageResource(DrawableIds.presenceMobile);
                user.presenceCode = 3;
            }
        } else {
            imageView.setImageResource(DrawableIds.presenceOffline);
        }
    }

    /**
     * Reads the node again by position. The placeholder is set before the URI, so it shows while
     * the image loads and when the URI is empty. A photo shape setting of 2 makes the avatar a
     * circle, if the hierarchy already has rounding params.
     */
    private void loadChildAvatar(SimpleDraweeView simpleDraweeView, int n2, int n3) {
        if (simpleDraweeView != null) {
            Node node = this.getChildItem(n2, n3);
            simpleDraweeView.setVisibility(View.VISIBLE);
            if (node != null) {
                if (node.level == 0) {
                    Contact user = (Contact)node;
                    String string = user.email;
                    if (Utility.getPhotoShape(this.contextRef.get()) == 2) {
                        RoundingParams roundingParams = simpleDraweeView.getHierarchy().getRoundingParams();
                        if (roundingParams != null) {
                            roundingParams.setRoundAsCircle(true);
                            simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
                        }
                    }
                    // Uses the normal path when tabName is null, or when the tab is not "tab2" and
                    // firstName is not "Addressbook". On that path, spaces become %20 ("a b.png"
                    // gives "a%20b.png") and deleted contacts get an empty URI. Otherwise the URL
                    // is used as is, apart from trimming a trailing "/photo".
                    if (this.tabName == null || !this.tabName.equals("tab2") && (user.firstName == null || !user.firstName.equals("Addressbook"))) {
                        simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(this.contextRef.get(), user));
                        if (string != null && string.trim().length() != 0) {
                            if (!user.isDeleted) {
                                simpleDraweeView.setImageURI(Uri.parse(string.replaceAll(" ", "%20")));
                            } else {
                                simpleDraweeView.setImageURI(Uri.EMPTY);
                            }
                        } else {
                            simpleDraweeView.setImageURI(Uri.EMPTY);
                        }
                    } else {
                        simpleDraweeView.setVisibility(View.VISIBLE);
                        simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(this.contextRef.get(), user));
                        if (string != null && string.trim().length() != 0) {
                            String string2 = string;
                            if (string.endsWith("/photo")) {
                                // Cuts at the final "/photo" and keeps the slash: "a/b/photo"
                                // becomes "a/b/".
                                string2 = string.substring(0, string.lastIndexOf("/photo") + 1);
                            }
                            simpleDraweeView.setImageURI(Uri.parse(string2));
                        } else {
                            simpleDraweeView.setImageURI(Uri.EMPTY);
                        }
                    }
                } else if (node.level == 1) {
                    // Folders use the conversation placeholder, and a folder with avatarHidden set
                    // gets an empty URI even when it has an image URL.
                    Folder folder = (Folder)node;
                    String string = folder.imageUrl;
                    if (Utility.getPhotoShape(this.contextRef.get()) == 2) {
                        RoundingParams roundingParams = simpleDraweeView.getHierarchy().getRoundingParams();
                        if (roundingParams != null) {
                            roundingParams.setRoundAsCircle(true);
                            simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
                        }
                    }
                    simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForConversation(this.contextRef.get(), (PageItem) folder));
                    if (string != null && string.trim().length() != 0) {
                        if (!folder.avatarHidden) {
                            simpleDraweeView.setImageURI(Uri.parse(string.replaceAll(" ", "%20")));
                        } else {
                            simpleDraweeView.setImageURI(Uri.EMPTY);
                        }
                    } else {
                        simpleDraweeView.setImageURI(Uri.EMPTY);
                    }
                } else {
                    // An empty URI clears any image left over from the recycled row.
                    simpleDraweeView.setImageURI(Uri.EMPTY);
                }
            } else {
                simpleDraweeView.setImageURI(Uri.EMPTY);
            }
        }
    }

    public final void setListView(PinnedHeaderExpandableListView pinnedHeaderExpandableListView) {
        this.listView = pinnedHeaderExpandableListView;
    }

}
