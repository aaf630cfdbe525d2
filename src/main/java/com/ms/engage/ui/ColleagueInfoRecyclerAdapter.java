/*
 * Adapts a list of ResultSet groups to a sectioned RecyclerView of profile details, with one group
 * row per ResultSet and child rows beneath it. The base adapter calls the create and bind hooks,
 * which inflate the two row layouts and pass each holder to bindGroupRow or bindChildRow. The
 * constructor fixes editMode once, from the caller's flag and a stored version string. Group rows
 * then show either an edit icon that opens the edit screen through ProfileClickListener3, or a
 * value area that is hidden when hasNoContent finds nothing to show. Child rows are laid out by
 * the runtime type of the item.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChildViewHolderBase;
import unnamed.ErrorLogger;
import unnamed.FieldException;
import unnamed.FooterViewHolderBase;
import unnamed.ItemHolder;
import unnamed.ItemListException;
import unnamed.Listable;
import unnamed.MenuNode;
import unnamed.ResultSet;
import unnamed.SectionedRecyclerAdapter;

public class ColleagueInfoRecyclerAdapter extends SectionedRecyclerAdapter {
    public static final String TAG = "hf";
    /**
     * The same list is also handed to the base adapter through this(items), so both refer to one
     * list.
     */
    public ArrayList<ResultSet> items;
    public Context context;
    /**
     * True only when the caller's flag and the version check both pass; it is read on every group
     * bind.
     */
    boolean editMode;

    public ColleagueInfoRecyclerAdapter(ArrayList<ResultSet> items, Context context, boolean flag) {
        // The base constructor must run first with the list, so the fields below are assigned only
        // after it returns.
        this(items);
        this.items = items;
        this.context = context;
        // Turns off the inherited expand-by-default setting before any row is bound.
        expandByDefault = false;
        android.content.SharedPreferences sharedpreferences = context.getSharedPreferences(PrefKeys.PREFS_NAME, 0);
        // Editing is offered only when the server version is 12.6 or later
        boolean flag1;
        // With no stored value, the default "0.0" compares below "12.6", so editing stays off.
        if (Utility.compareVersions(sharedpreferences.getString("mangoapps_current_version", "0.0"), "12.6") >= 0) {
            flag1 = true;
        } else {
            flag1 = false;
        }
        editMode = flag && flag1;
        new StringBuilder("ColleagueInfoRecyclerAdapter: ").append(this.items.size());
    }

    /**
     * Only chains the list to the base class; the public constructor reaches it through
     * this(items).
     */
    private ColleagueInfoRecyclerAdapter(@android.support.annotation.NonNull List<? extends Listable> list) {
        super(list);
    }

    private ColleagueFooterViewHolder createGroupHolder(ViewGroup viewgroup) {
        return new ColleagueFooterViewHolder(this, LayoutInflater.from(context).inflate(ResourceIds.colleagueInfoGroupRow, viewgroup, false));
    }

    private ColleagueHeaderViewHolder createChildHolder(ViewGroup viewgroup) {
        return new ColleagueHeaderViewHolder(this, LayoutInflater.from(context).inflate(ResourceIds.colleagueInfoChildRow, viewgroup, false));
    }

    /**
     * The title is set in every case; the rest of the layout depends on editMode and on whether
     * the group has any non-empty child title.
     */
    private void bindGroupRow(ColleagueFooterViewHolder colleaguefooterviewholder, int i, Listable listable) {
        ResultSet resultset = (ResultSet) listable;
        colleaguefooterviewholder.valueText.setText(resultset.title);
        if (editMode) {
            colleaguefooterviewholder.valueText.setVisibility(View.VISIBLE);
            colleaguefooterviewholder.dividerView.setVisibility(View.VISIBLE);
            Drawable drawable = context.getResources().getDrawable(ViewIds.editIcon);
            // SRC_IN keeps the icon's shape and paints it in the iconTint color.
            drawable.setColorFilter(context.getResources().getColor(ColorIds.iconTint), PorterDuff.Mode.SRC_IN);
            ((ImageView) (colleaguefooterviewholder.dividerView)).setImageDrawable(drawable);
            // The click opens editing for this group, and the return skips the visibility handling
            // for non-edit rows.
            colleaguefooterviewholder.itemView.setOnClickListener(new ProfileClickListener3(this, resultset));
            return;
        }
        colleaguefooterviewholder.dividerView.setVisibility(View.GONE);
        // A group with nothing to show loses both its value text and its divider, so it collapses
        // to the title alone.
        if (hasNoContent(resultset)) {
            colleaguefooterviewholder.valueText.setVisibility(View.GONE);
            colleaguefooterviewholder.itemView.findViewById(ViewIds2.rowDivider).setVisibility(View.GONE);
            return;
        }
        colleaguefooterviewholder.valueText.setVisibility(View.VISIBLE);
        colleaguefooterviewholder.itemView.findViewById(ViewIds2.rowDivider).setVisibility(View.VISIBLE);
    }

    /**
     * Only one list is checked, chosen by the flags in the order note, comment, error, then posts.
     * The result is false as soon as any entry has a non-null, non-empty title. For example, a
     * note list whose only field has title "" returns true, and so does an empty list.
     */
    private static boolean hasNoContent(ResultSet resultset) {
        if (resultset.isNoteList) {
            for (FieldException fieldexception : resultset.notes) {
                for (MenuNode menunode : fieldexception.fields) {
                    if (menunode.title != null && !menunode.title.isEmpty()) {
                        return false;
                    }
                }
            }
        } else if (resultset.isCommentList) {
            for (ItemHolder itemholder : resultset.comments) {
                for (MenuNode menunode : itemholder.items) {
                    if (menunode.title != null && !menunode.title.isEmpty()) {
                        return false;
                    }
                }
            }
        } else if (resultset.isErrorList) {
            for (ItemListException itemlistexception : resultset.errors) {
                for (MenuNode menunode : itemlistexception.items) {
                    if (menunode.title != null && !menunode.title.isEmpty()) {
                        return false;
                    }
                }
            }
        } else {
            for (MenuNode menunode : resultset.posts) {
                if (menunode.title != null && !menunode.title.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Holders are recycled, so every optional view is hidden first and each branch shows only what
     * it fills; the name and value, which the branches hide for an empty entry, show again.
     */
    private void bindChildRow(ColleagueHeaderViewHolder colleagueheaderviewholder, Object obj) {
        colleagueheaderviewholder.nameText.setVisibility(View.VISIBLE);
        colleagueheaderviewholder.subtitleText.setVisibility(View.VISIBLE);
        colleagueheaderviewholder.headerLayout.setVisibility(View.GONE);
        colleagueheaderviewholder.footerLayout.setVisibility(View.GONE);
        colleagueheaderviewholder.emailText.setVisibility(View.GONE);
        colleagueheaderviewholder.addressText.setVisibility(View.GONE);
        colleagueheaderviewholder.addressLabelText.setVisibility(View.GONE);
        colleagueheaderviewholder.workText.setVisibility(View.GONE);
        colleagueheaderviewholder.titleText.setVisibility(View.GONE);
        colleagueheaderviewholder.emailLabelText.setVisibility(View.GONE);
        colleagueheaderviewholder.phoneText.setVisibility(View.GONE);
        colleagueheaderviewholder.mobileText.setVisibility(View.GONE);
        colleagueheaderviewholder.departmentText.setVisibility(View.GONE);
        colleagueheaderviewholder.extraText.setVisibility(View.GONE);
        colleagueheaderviewholder.extraLabelText.setVisibility(View.GONE);
        colleagueheaderviewholder.statusText.setVisibility(View.GONE);
        colleagueheaderviewholder.actionText.setVisibility(View.GONE);
        colleagueheaderviewholder.locationText.setVisibility(View.GONE);
        // Some branches below hide the divider, so it is shown again here for a recycled holder.
        colleagueheaderviewholder.itemView.findViewById(ViewIds2.rowDivider).setVisibility(View.VISIBLE);
        if (obj instanceof MenuNode) {
            colleagueheaderviewholder.headerLayout.setVisibility(View.VISIBLE);
            colleagueheaderviewholder.footerLayout.setVisibility(View.GONE);
            MenuNode menunode = (MenuNode) obj;
            // An entry is shown when it has a title, or when its id is "kid" even with an empty
            // title, since that entry's text comes from its children.
            if (menunode.title != null && !menunode.title.isEmpty() || menunode.id.equals("kid")) {
                // Breaking out of this block skips the plain-text assignment and goes straight to
                // setting the name. If date parsing throws, control falls out to that assignment
                // instead, so the subtitle then shows the title string as it now stands.
                label0:
                {
                    if (menunode.description.equals("date")) {
                        // A date of "0" collapses the row: both texts are hidden, padding is
                        // zeroed and the divider is hidden.
                        if (menunode.title.equals("0")) {
                            colleagueheaderviewholder.subtitleText.setVisibility(View.GONE);
                            colleagueheaderviewholder.nameText.setVisibility(View.GONE);
                            colleagueheaderviewholder.itemView.setPadding(0, 0, 0, 0);
                            colleagueheaderviewholder.itemView.findViewById(ViewIds2.rowDivider).setVisibility(View.GONE);
                            return;
                        }
                        // Values of ten digits or fewer are seconds; turn them into milliseconds
                        if (menunode.title.length() <= 10) {
                            // This changes the node's own title, so "1500000000" becomes
                            // "1500000000000". A later bind sees 13 digits and adds nothing more.
                            menunode.title = menunode.title + "000";
                        }
                        try {
                            String s = DateTimeUtils.formatUnderscoreTimeMillis(Long.parseLong(menunode.title));
                            // Any ", 1910" in the formatted text is removed before display.
                            if (s.contains(", 1910")) {
                                s = s.replace(", 1910", "");
                            }
                            colleagueheaderviewholder.subtitleText.setText(s);
                            break label0;
                        } catch (Exception exception) {
                            ErrorLogger.log(exception);
                        }
                    } else if (menunode.id.equals("kid")) {
                        // Each child with a non-blank title adds its subtitle in bold, a line
                        // break, the title and another break. The final substring drops the
                        // trailing "<br>" (four characters). For example, one child with subtitle
                        // "A" and title "B" yields "<b>A </b> <br> B".
                        if (menunode.children.size() > 0) {
                            String s = "";
                            for (MenuNode menunode1 : menunode.children) {
                                if (!menunode1.title.trim().isEmpty()) {
                                    s = s + "<b>" + menunode1.subtitle + " </b> <br> " + menunode1.title + "<br>";
                                }
                            }
                            if (!s.isEmpty()) {
                                String s1 = s.substring(0, s.length() - 4);
                                colleagueheaderviewholder.subtitleText.setText(Html.fromHtml(s1));
                                colleagueheaderviewholder.nameText.setVisibility(View.GONE);
                                return;
                            }
                        }
                        // With no child text the row collapses, but unlike the other empty cases
                        // its divider stays visible.
                        colleagueheaderviewholder.subtitleText.setVisibility(View.GONE);
                        colleagueheaderviewholder.nameText.setVisibility(View.GONE);
                        colleagueheaderviewholder.itemView.setPadding(0, 0, 0, 0);
                        colleagueheaderviewholder.itemView.findViewById(ViewIds2.rowDivider).setVisibility(View.VISIBLE);
                        return;
                    }
                    // Any other entry shows its title unchanged, with its subtitle as the name
                    // below.
                    colleagueheaderviewholder.subtitleText.setText(menunode.title);
                }
                colleagueheaderviewholder.nameText.setText(menunode.subtitle);
                colleagueheaderviewholder.subtitleText.setVisibility(View.VISIBLE);
                colleagueheaderviewholder.nameText.setVisibility(View.VISIBLE);
                return;
            }
            // An entry with no title and no "kid" id collapses fully, with the divider hidden.
            colleagueheaderviewholder.subtitleText.setVisibility(View.GONE);
            colleagueheaderviewholder.nameText.setVisibility(View.GONE);
            colleagueheaderviewholder.itemView.setPadding(0, 0, 0, 0);
            colleagueheaderviewholder.itemView.findViewById(ViewIds2.rowDivider).setVisibility(View.GONE);
            return;
        }
        // Up to five fields map, in order, onto pairs of views: name/subtitle, title/email,
        // addressTitle/address, phone/emailLabel and mobile/work. Each pair shows only when that
        // field's title is non-empty.
        if (obj instanceof FieldException) {
            FieldException fieldexception = (FieldException) obj;
            colleagueheaderviewholder.headerLayout.setVisibility(View.VISIBLE);
            colleagueheaderviewholder.footerLayout.setVisibility(View.GONE);
            // If the first field is empty, the name and subtitle are hidden but the divider stays
            // visible. The later pairs rely on the reset at the top to stay hidden when their
            // field is empty.
            if (fieldexception.fields.size() > 0 && !fieldexception.fields.get(0).title.isEmpty()) {
                colleagueheaderviewholder.nameText.setText(fieldexception.fields.get(0).subtitle);
                colleagueheaderviewholder.subtitleText.setText(fieldexception.fields.get(0).title);
            } else {
                colleagueheaderviewholder.subtitleText.setVisibility(View.GONE);
                colleagueheaderviewholder.nameText.setVisibility(View.GONE);
                colleagueheaderviewholder.itemView.setPadding(0, 0, 0, 0);
                colleagueheaderviewholder.itemView.findViewById(ViewIds2.rowDivider).setVisibility(View.VISIBLE);
            }
            if (fieldexception.fields.size() >= 2 && !fieldexception.fields.get(1).title.isEmpty()) {
                colleagueheaderviewholder.titleText.setText(fieldexception.fields.get(1).subtitle);
                colleagueheaderviewholder.emailText.setText(fieldexception.fields.get(1).title);
                colleagueheaderviewholder.titleText.setVisibility(View.VISIBLE);
                colleagueheaderviewholder.emailText.setVisibility(View.VISIBLE);
            }
            if (fieldexception.fields.size() >= 3 && !fieldexception.fields.get(2).title.isEmpty()) {
                colleagueheaderviewholder.addressLabelText.setText(fieldexception.fields.get(2).subtitle);
                colleagueheaderviewholder.addressText.setText(fieldexception.fields.get(2).title);
                colleagueheaderviewholder.addressLabelText.setVisibility(View.VISIBLE);
                colleagueheaderviewholder.addressText.setVisibility(View.VISIBLE);
            }
            if (fieldexception.fields.size() >= 4 && !fieldexception.fields.get(3).title.isEmpty()) {
                colleagueheaderviewholder.phoneText.setText(fieldexception.fields.get(3).subtitle);
                colleagueheaderviewholder.emailLabelText.setText(fieldexception.fields.get(3).title);
                colleagueheaderviewholder.phoneText.setVisibility(View.VISIBLE);
                colleagueheaderviewholder.emailLabelText.setVisibility(View.VISIBLE);
            }
            if (fieldexception.fields.size() >= 5 && !fieldexception.fields.get(4).title.isEmpty()) {
                colleagueheaderviewholder.mobileText.setText(fieldexception.fields.get(4).subtitle);
                colleagueheaderviewholder.workText.setText(fieldexception.fields.get(4).title);
                colleagueheaderviewholder.mobileText.setVisibility(View.VISIBLE);
                colleagueheaderviewholder.workText.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Items are read by index into the footer layout: 0 is the department, 1 is extra, 2 is
        // extraLabel, 3 to 6 build the status line, 6 also feeds actionText and 7 marks the
        // primary location. Items 2 to 7 are considered only when item 1 is non-empty.
        if (obj instanceof ItemListException) {
            ItemListException itemlistexception = (ItemListException) obj;
            colleagueheaderviewholder.headerLayout.setVisibility(View.GONE);
            colleagueheaderviewholder.footerLayout.setVisibility(View.VISIBLE);
            if (itemlistexception.items.size() > 0 && !itemlistexception.items.get(0).title.isEmpty()) {
                colleagueheaderviewholder.departmentText.setText(itemlistexception.items.get(0).title);
                colleagueheaderviewholder.departmentText.setVisibility(View.VISIBLE);
            }
            if (itemlistexception.items.size() >= 2 && !itemlistexception.items.get(1).title.isEmpty()) {
                colleagueheaderviewholder.extraText.setText(itemlistexception.items.get(1).title);
                colleagueheaderviewholder.extraText.setVisibility(View.VISIBLE);
                if (itemlistexception.items.size() >= 3 && !itemlistexception.items.get(2).title.isEmpty()) {
                    colleagueheaderviewholder.extraLabelText.setText(itemlistexception.items.get(2).title);
                    colleagueheaderviewholder.extraLabelText.setVisibility(View.VISIBLE);
                } else {
                    colleagueheaderviewholder.extraLabelText.setVisibility(View.GONE);
                }
                if (itemlistexception.items.size() >= 4 && !itemlistexception.items.get(3).title.isEmpty()) {
                    // With items 3 to 6 being "X", "Y", "Z" and "W", the text becomes "X, " +
                    // formatRegion("Y", "W") + " Z". If item 4 is empty the text is "X, Z". If
                    // item 5 is also empty it ends in "X, ".
                    String s = itemlistexception.items.get(3).title + ", ";
                    if (itemlistexception.items.size() >= 5 && !itemlistexception.items.get(4).title.isEmpty()) {
                        // When there are fewer than seven items, formatRegion receives an empty
                        // second argument.
                        s = s + Utility.formatRegion(itemlistexception.items.get(4).title, itemlistexception.items.size() >= 7 ? itemlistexception.items.get(6).title : "") + " ";
                    }
                    String s1 = s;
                    if (itemlistexception.items.size() >= 6 && !itemlistexception.items.get(5).title.isEmpty()) {
                        s1 = s + itemlistexception.items.get(5).title;
                    }
                    colleagueheaderviewholder.statusText.setText(s1);
                    colleagueheaderviewholder.statusText.setVisibility(View.VISIBLE);
                }
                // Item 6 is used twice: once inside the region text and once, through
                // formatCountry, as its own line.
                if (itemlistexception.items.size() >= 7 && !itemlistexception.items.get(6).title.isEmpty()) {
                    colleagueheaderviewholder.actionText.setText(Utility.formatCountry(itemlistexception.items.get(6).title));
                    colleagueheaderviewholder.actionText.setVisibility(View.VISIBLE);
                }
                if (itemlistexception.items.size() >= 8 && !itemlistexception.items.get(7).title.isEmpty()) {
                    // Only the value "1" shows the primary label, and it returns early. Any other
                    // non-empty value clears and hides the view.
                    if (itemlistexception.items.get(7).title.equals("1")) {
                        colleagueheaderviewholder.locationText.setText(context.getString(StringIds.primaryLabel));
                        colleagueheaderviewholder.locationText.setVisibility(View.VISIBLE);
                        return;
                    }
                    colleagueheaderviewholder.locationText.setText("");
                    colleagueheaderviewholder.locationText.setVisibility(View.GONE);
                }
                return;
            }
            // When item 1 is empty, the department is hidden too, even if item 0 set it, so item 0
            // alone never shows.
            colleagueheaderviewholder.departmentText.setVisibility(View.GONE);
            colleagueheaderviewholder.extraText.setVisibility(View.GONE);
            colleagueheaderviewholder.itemView.setPadding(0, 0, 0, 0);
            colleagueheaderviewholder.itemView.findViewById(ViewIds2.rowDivider).setVisibility(View.GONE);
            return;
        }
        // Any other type is cast to ItemHolder, so an object of a different type throws
        // ClassCastException. The mapping matches the field layout but stops after the fourth
        // pair.
        ItemHolder itemholder = (ItemHolder) obj;
        colleagueheaderviewholder.headerLayout.setVisibility(View.VISIBLE);
        colleagueheaderviewholder.footerLayout.setVisibility(View.GONE);
        if (itemholder.items.size() > 0 && !itemholder.items.get(0).title.isEmpty()) {
            colleagueheaderviewholder.nameText.setText(itemholder.items.get(0).subtitle);
            colleagueheaderviewholder.subtitleText.setText(itemholder.items.get(0).title);
        } else {
            colleagueheaderviewholder.subtitleText.setVisibility(View.GONE);
            colleagueheaderviewholder.nameText.setVisibility(View.GONE);
            colleagueheaderviewholder.itemView.setPadding(0, 0, 0, 0);
            colleagueheaderviewholder.itemView.findViewById(ViewIds2.rowDivider).setVisibility(View.VISIBLE);
        }
        if (itemholder.items.size() >= 2 && !itemholder.items.get(1).title.isEmpty()) {
            colleagueheaderviewholder.titleText.setText(itemholder.items.get(1).subtitle);
            colleagueheaderviewholder.emailText.setText(itemholder.items.get(1).title);
            colleagueheaderviewholder.titleText.setVisibility(View.VISIBLE);
            colleagueheaderviewholder.emailText.setVisibility(View.VISIBLE);
        }
        if (itemholder.items.size() >= 3 && !itemholder.items.get(2).title.isEmpty()) {
            colleagueheaderviewholder.addressLabelText.setText(itemholder.items.get(2).subtitle);
            colleagueheaderviewholder.addressText.setText(itemholder.items.get(2).title);
            colleagueheaderviewholder.addressLabelText.setVisibility(View.VISIBLE);
            colleagueheaderviewholder.addressText.setVisibility(View.VISIBLE);
        }
        if (itemholder.items.size() >= 4 && !itemholder.items.get(3).title.isEmpty()) {
            colleagueheaderviewholder.phoneText.setText(itemholder.items.get(3).subtitle);
            colleagueheaderviewholder.emailLabelText.setText(itemholder.items.get(3).title);
            colleagueheaderviewholder.phoneText.setVisibility(View.VISIBLE);
            colleagueheaderviewholder.emailLabelText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This only updates the flag. Rows that are already bound keep their look until they are bound
     * again.
     */
    private void setEditMode(boolean flag) {
        editMode = flag;
    }

    @Override
    public final ChildViewHolderBase onCreateChildViewHolder(ViewGroup viewgroup) {
        return new ColleagueHeaderViewHolder(this, LayoutInflater.from(context).inflate(ResourceIds.colleagueInfoChildRow, viewgroup, false));
    }

    @Override
    public final FooterViewHolderBase onCreateGroupViewHolder(ViewGroup viewgroup) {
        return new ColleagueFooterViewHolder(this, LayoutInflater.from(context).inflate(ResourceIds.colleagueInfoGroupRow, viewgroup, false));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewgroup) {
        return null;
    }

    @Override
    protected final void onBindFooterViewHolder(RecyclerView.ViewHolder viewholder) {
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewgroup) {
        return null;
    }

    @Override
    protected final void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder) {
    }

    @Override
    public final void bindGroupViewHolder(FooterViewHolderBase holder, int i, Listable listable) {
        // This cast holds because the group holders are created by onCreateGroupViewHolder.
        bindGroupRow((ColleagueFooterViewHolder) holder, i, listable);
    }

    @Override
    public final void bindChildViewHolder(ChildViewHolderBase holder, int i, Object obj) {
        // The position is not used; the child row is laid out from the item object alone.
        bindChildRow((ColleagueHeaderViewHolder) holder, obj);
    }
}
