/*
 * Binds contacts, held as groups of Node lists, to an expandable invite list with checkable rows
 * and name filtering. groupedItems is what the list shows and originalItems is the full set. Both
 * start as the same Vector, and ExpandableContactsFilter replaces groupedItems with at most two
 * filtered groups or restores originalItems. Group headers are built in code from groupNames and
 * each group's size. getChildView reuses inflated rows through an ExpandableViewHolder in the
 * row's tag and fills them from the ColleagueCache entry of each level-0 node. tabName selects the
 * header, avatar, icon and checked-state rules.
 */
package com.ms.engage.invitecontacts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.IconIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.RoundedPhotoView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ErrorLogger;
import unnamed.Node;

public class InviteContactsExpandableAdapter extends BaseExpandableListAdapter implements Filterable {

    public static final String TAG = "k";
    private SoftReference<Context> contextRef;
    /**
     * Checked state per child, keyed by the Node itself. A missing key counts as unchecked.
     */
    public HashMap<Object, Boolean> checkedStates = new HashMap<Object, Boolean>();
    private String tabName;
    /**
     * Header names indexed by group position, so there must be at least as many names as shown
     * groups.
     */
    private String[] groupNames = null;

    Vector<Vector<Node>> groupedItems, originalItems;
    private WeakReference<Activity> activityRef;

    public ExpandableViewHolder holder;

    private int layoutResId;
    /**
     * Ids for the checkbox, avatar, name, icon and detail views, in index order 0 to 4.
     */
    private int viewIds[];
    public ExpandableContactsFilter filter;
    private View currentView;
    private SoftReference<RoundedPhotoView> photoViewRef;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Filter getFilter() {
        return getContactsFilter();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItems(groupPosition);
    }

    public InviteContactsExpandableAdapter(Activity activityRef, Context context, int layoutResId, int[] viewIds, Vector<Vector<Node>> items, String[] groupNames, String tabId) {
        this.contextRef = new SoftReference(context);
        this.layoutResId = layoutResId;
        this.viewIds = viewIds;
        this.groupedItems = items;
        this.originalItems = new Vector();
        this.originalItems = groupedItems;
        this.groupNames = groupNames;
        this.activityRef = new WeakReference<Activity>(activityRef);
        this.tabName = tabId;
    }

    /**
     * Returns null instead of throwing when the group is out of range, the group is empty or the
     * child position is past its end. Positions must not be negative.
     */
    public final Node getChildItem(int groupPosition, int childPosition) {
        Object item = null;
        if (groupedItems.isEmpty() || groupPosition >= groupedItems.size())
            return null;

        Vector group = groupedItems.get(groupPosition);
        if (!group.isEmpty() && group.size() > childPosition) {
            item = group.get(childPosition);
        }
        return (Node) item;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any failure, such as an out-of-range group, is logged and counted as zero children.
        int count = 0;
        try {
            count = groupedItems.get(groupPosition).size();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return count;

    }

    private Vector getGroupItems(int groupPosition) {
        return groupedItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupedItems.size();
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // On tab5 the first group has no header; an empty FrameLayout takes its place.
        if (groupPosition == 0 && tabName.equals("tab5")) {
            return new FrameLayout(contextRef.get());
        } else {
            // A new header is built on each call and convertView is ignored. The text is the group
            // name and its current size, so a group "A" with three children reads "A (3)".
            TextView group = createGroupHeaderView();

            group.setText(groupNames[groupPosition] + " (" + getGroupItems(groupPosition).size() + ")");
            group.setTextColor(contextRef.get().getResources().getColor(ColorIds.groupHeaderText));
            group.setBackgroundColor(contextRef.get().getResources().getColor(ColorIds.groupHeaderBackground));
            return group;
        }
    }

    private TextView createGroupHeaderView() {
        // Headers fill the width, are 40dp tall and have 40dp of left padding. Long names stay on
        // one line and end in an ellipsis.
        AbsListView.LayoutParams layout = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Utility.dpToPx(contextRef.get(), 40));
        TextView textView = new TextView(contextRef.get());
        textView.setLayoutParams(layout);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(Utility.dpToPx(contextRef.get(), 40), 0, 0, 0);
        return textView;
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        currentView = convertView;
        final Node item = getChildItem(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) contextRef.get().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh row is inflated and its views are found once. The holder is kept in the
            // row's tag so that recycled rows skip the lookups.
            holder = new ExpandableViewHolder(this);
            currentView = inflater.inflate(layoutResId, parent, false);

            holder.checkBox = (CheckBox) currentView.findViewById(viewIds[0]);
            holder.checkBox.setTag(item);
            holder.checkBox.setVisibility(View.VISIBLE);

            holder.avatar = (SimpleDraweeView) currentView.findViewById(viewIds[1]);
            holder.nameText = (TextView) currentView.findViewById(viewIds[2]);
            holder.iconView = (ImageView) currentView.findViewById(viewIds[3]);
            holder.detailText = (TextView) currentView.findViewById(viewIds[4]);
            holder.subtitleText = (TextView) currentView.findViewById(ViewIds2.subtitleText);

            currentView.setTag(holder);

            holder = (ExpandableViewHolder) currentView.getTag();
            // On a fresh row, a null item returns the row unbound.
            if (item == null) {
                return currentView;
            }
        } else {
            holder = (ExpandableViewHolder) currentView.getTag();
            // The checkbox tag is refreshed because a recycled row may have shown another node.
            holder.checkBox.setTag(item);
        }

        // A row is checked when checkedStates holds true for the node, or, on tab5, when
        // ChatDataManager.textMapA has an entry for the node's fax value; that test casts the node
        // to Colleague. Setting the state on every bind keeps recycled rows from showing a stale
        // check.
        if ((checkedStates.get(item) != null && checkedStates.get(item)) || (tabName.equals("tab5") && ChatDataManager.textMapA.get(((Colleague) item).fax) != null)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        String itemTitle = null;
        String itemSubTitle = null;
        // Only level-0 nodes, treated as Colleague, get content. For other nodes the title and
        // subtitle stay null, and both texts are cleared below.
        if (item != null && item.level == 0) {
            ColleagueCache sharedInstance = ColleagueCache.getInstance();
            // Label and fax come from the cached Colleague found by name, not from the node.
            Colleague colleague = sharedInstance.getColleague(((Colleague) item).name);
            if (colleague != null) {
                itemTitle = colleague.label;
                itemSubTitle = colleague.fax;

                holder.detailText.setVisibility(View.VISIBLE);


                SimpleDraweeView avatar = this.holder.avatar;

                if (avatar != null) {
                    Node colleagueArg;
                    // This block applies the same avatar rules as loadChildImage.
                    colleagueArg = getChildItem(groupPosition, childPosition);

                    avatar.setVisibility(View.VISIBLE);
                    if (colleagueArg != null && colleagueArg.level == 0) {
                        String avatarPath;
                        Colleague c = (Colleague) colleagueArg;
                        String imgPath = c.email;
                        avatarPath = imgPath;
                        int displayMode = Utility.getDisplayMode(contextRef.get());
                        if (displayMode == 2) {
                            RoundingParams roundingParams = avatar.getHierarchy().getRoundingParams();
                            if (roundingParams != null) {
                                roundingParams.setRoundAsCircle(true);
                                avatar.getHierarchy().setRoundingParams(roundingParams);
                            }
                        }

                        // On tab2, or for a colleague whose firstName is "Addressbook", the email
                        // field is used as the image URI unencoded, apart from the "/photo"
                        // trimming, and the deleted flag is not consulted.
                        if (tabName != null && (tabName.equals("tab2") || (c.firstName != null && c.firstName.equals("Addressbook")))) {
                            avatar.setVisibility(View.VISIBLE);
                            avatar.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), c));
                            if (avatarPath != null && avatarPath.trim().length() != 0) {

                                // A path ending in "/photo" is cut just after the slash of the
                                // final "/photo". For example, "a/b/photo" becomes "a/b/", and
                                // "x/photos/photo" becomes "x/photos/".
                                if (avatarPath.endsWith("/photo")) {
                                    int loc = avatarPath.lastIndexOf("/photo");
                                    String baseURL = avatarPath.substring(0, loc + 1);
                                    avatar.setImageURI(Uri.parse(baseURL));

                                } else {
                                    avatar.setImageURI(Uri.parse(avatarPath));
                                }
                            } else {
                                avatar.setImageURI(Uri.EMPTY);
                            }
                        } else {
                            // Everywhere else, spaces in the path are encoded, so "a b.png"
                            // becomes "a%20b.png". A deleted colleague or a blank path gets
                            // Uri.EMPTY, so only the placeholder shows.
                            avatar.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), c));
                            if (avatarPath != null && avatarPath.trim().length() != 0) {
                                if (!c.isDeleted) {
                                    avatar.setImageURI(Uri.parse(avatarPath.replaceAll(" ", "%20")));
                                } else
                                    avatar.setImageURI(Uri.EMPTY);
                            } else {
                                avatar.setImageURI(Uri.EMPTY);
                            }
                        }
                    } else {
                        avatar.setImageURI(Uri.EMPTY);
                    }
                }

                // With a null tabName the icon view keeps whatever it showed before.
                if (tabName != null) {
                    // tab3, or a firstName of "Google", shows the Google-contact icon. Otherwise a
                    // colleague found in ColleagueCache.allColleagues gets a presence icon, and
                    // any other colleague has the icon hidden.
                    if (tabName.equals("tab3") || (colleague.firstName != null && colleague.firstName.equals("Google"))) {
                        holder.iconView.setImageResource(IconIds.googleContact);
                        holder.iconView.setVisibility(View.VISIBLE);
                    } else {
                        ColleagueCache colleagueCache = ColleagueCache.getInstance();
                        if (colleagueCache.allColleagues.contains(colleague)) {
                            holder.iconView.setVisibility(View.VISIBLE);
                            setPresenceIcon(holder.iconView, colleague);
                        } else
                            holder.iconView.setVisibility(View.GONE);

                    }
                }
            }
        }

        // Both texts are set for every row, so a recycled row never keeps the previous node's
        // text.
        holder.nameText.setText(itemTitle);
        holder.detailText.setText(itemSubTitle);
        return currentView;
    }


    /**
     * The filter is created lazily once, so getFilter always returns the same filter bound to this
     * adapter.
     */
    public final ExpandableContactsFilter getContactsFilter() {
        if (filter == null) {
            filter = new ExpandableContactsFilter(this);
        }
        return filter;
    }


    /**
     * When the own presence stored in preferences is Offline, which is the default, the offline
     * icon is shown. Otherwise the colleague's own icon is shown, replaced by the mobile icon when
     * the caption is "On mobile" or "Online on mobile"; that case also sets the cached colleague's
     * kind to 3.
     */
    private void setPresenceIcon(ImageView presence, Colleague colleague) {
        SharedPreferences sharedPref;
        String presenceType;
        sharedPref = contextRef.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        presenceType = sharedPref.getString("self_presence", "Offline");
        String opp = colleague.caption;
        presence.setVisibility(View.VISIBLE);

        if (!presenceType.equalsIgnoreCase("Offline")) {

            int pressenceRes = UiUtils.getPresenceIconResFromUser(colleague);
            presence.setImageResource(pressenceRes);

            if (opp.length() != 0 && (opp.equalsIgnoreCase("On mobile") || opp.equalsIgnoreCase("Online on mobile"))) {
                pressenceRes = IconIds.presenceMobile;
                presence.setImageResource(pressenceRes);
                colleague.kind = 3;
            }
        } else {
            int pressenceRes = IconIds.presenceOffline;
            presence.setImageResource(pressenceRes);
        }
    }

    /**
     * Applies getChildView's avatar rules to the child at the given positions. Display mode 2
     * rounds the avatar as a circle, a contact placeholder is set, and the image comes from the
     * email field. A missing node or a node that is not level 0 gets Uri.EMPTY.
     */
    private void loadChildImage(SimpleDraweeView avatar, int aGroupPosition, int aChildPosition) {

        if (avatar != null) {
            Node colleagueArg;
            colleagueArg = getChildItem(aGroupPosition, aChildPosition);

            avatar.setVisibility(View.VISIBLE);
            if (colleagueArg != null && colleagueArg.level == 0) {
                String avatarPath;
                Colleague c = (Colleague) colleagueArg;
                String imgPath = c.email;
                avatarPath = imgPath;
                int displayMode = Utility.getDisplayMode(contextRef.get());
                if (displayMode == 2) {
                    RoundingParams roundingParams = avatar.getHierarchy().getRoundingParams();
                    if (roundingParams != null) {
                        roundingParams.setRoundAsCircle(true);
                        avatar.getHierarchy().setRoundingParams(roundingParams);
                    }
                }

                if (tabName != null && (tabName.equals("tab2") || (c.firstName != null && c.firstName.equals("Addressbook")))) {
                    avatar.setVisibility(View.VISIBLE);
                    avatar.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), c));
                    if (avatarPath != null && avatarPath.trim().length() != 0) {

                        if (avatarPath.endsWith("/photo")) {
                            int loc = avatarPath.lastIndexOf("/photo");
                            String baseURL = avatarPath.substring(0, loc + 1);
                            avatar.setImageURI(Uri.parse(baseURL));

                        } else {
                            avatar.setImageURI(Uri.parse(avatarPath));
                        }
                    } else {
                        avatar.setImageURI(Uri.EMPTY);
                    }
                } else {
                    avatar.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), c));
                    if (avatarPath != null && avatarPath.trim().length() != 0) {
                        if (!c.isDeleted) {
                            avatar.setImageURI(Uri.parse(avatarPath.replaceAll(" ", "%20")));
                        } else
                            avatar.setImageURI(Uri.EMPTY);
                    } else {
                        avatar.setImageURI(Uri.EMPTY);
                    }
                }
            } else {
                avatar.setImageURI(Uri.EMPTY);
            }
        }

    }

}
