package com.ms.engage.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ItemRegistry;
import unnamed.ListEntry;
import unnamed.ToDoSection;

public final class ToDoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static int typeSection = 1;
    private static int typeItem = 2;
    protected ArrayList<ToDoListItem> items;
    final WeakReference<ToDoListActivity> activityRef;
    private final View.OnClickListener itemClickListener;
    /**
     * When false, headers skip bindSectionActions, so their status line and container keep
     * whatever state the layout or a recycled row left.
     */
    private boolean editable = false;
    /**
     * One strike-through span instance reused for every queued title.
     */
    private final StrikethroughSpan strikeSpan = new StrikethroughSpan();

    public ToDoAdapter(final ArrayList<ToDoListItem> itemList, final WeakReference<ToDoListActivity> activity, final View.OnClickListener clickListener) {
        this.items = itemList;
        new StringBuilder(" itemList ").append(this.items);
        this.activityRef = activity;
        this.itemClickListener = clickListener;
    }

    private int size() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // The header layout goes to a ListItemHolder3; every other view type gets the entry detail
        // layout in a CheckableItemHolder2.
        if (viewType == typeSection) {
            View sectionView = LayoutInflater
                    .from(this.activityRef.get().getApplicationContext())
                    .inflate(this.activityRef.get().getResources().getLayout(ResourceIds.sectionHeaderLayout), parent,
                            false);
            return new ListItemHolder3(this, sectionView);
        } else {
            View itemView = LayoutInflater
                    .from(this.activityRef.get().getApplicationContext())
                    .inflate(this.activityRef.get().getResources().getLayout(ResourceIds.todoItemDetailLayout), parent,
                            false);
            return new CheckableItemHolder2(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == typeItem) {
            CheckableItemHolder2 itemHolder = (CheckableItemHolder2) holder;
            final ListEntry listItem = (ListEntry) items.get(position);
            holder.itemView.setOnClickListener(itemClickListener);
            // The second setTag replaces this one, so the row's tag ends up as the holder, while
            // the inner content view is tagged with the title view.
            holder.itemView.setTag(itemHolder.primaryText);
            holder.itemView.setTag(itemHolder);
            holder.itemView.findViewById(ViewIds2.itemContent).setTag(itemHolder.primaryText);
            // INVISIBLE rather than GONE keeps the checkbox's space in the row, so remote and
            // local entries line up.
            if (listItem.remote) {
                itemHolder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                itemHolder.checkBox.setVisibility(View.VISIBLE);
            }
            // fromHtml turns name3 into plain text, e.g. "<b>Plan</b>" becomes "Plan"; the trimmed
            // result is also what the strike-through length is measured on.
            String itemName = Html.fromHtml(listItem.name3).toString().trim();
            // The SPANNABLE buffer type is what allows the queued branch below to cast getText()
            // to Spannable.
            itemHolder.primaryText.setText(itemName, TextView.BufferType.SPANNABLE);
            itemHolder.primaryText.setTag(listItem.name);

            // A lastUpdate of 0 means no due date, and the due line is hidden.
            if (listItem.lastUpdate != 0) {
                String wdate = (activityRef.get().getString(StringIds.dueDateLabel));
                String note = "";
                if (listItem.detail != null) {
                    note = listItem.detail;
                }
                // A date before today on an entry that is not queued is shown in red; a detail
                // reading "Past Due" in any letter case is appended in brackets, giving "label :
                // date (Past Due)".
                if (DateTimeUtils.compareWithToday(listItem.lastUpdate) < 0 && !listItem.queued) {
                    String wdatePast = "";
                    // The first test reduces to note being non-empty, since note stays empty
                    // whenever detail is null.
                    if (!(listItem.detail == null ? "" : note).isEmpty() && note.equalsIgnoreCase("Past Due")) {
                        wdatePast = wdate + " : <font color=\"#ff0000\">" + DateTimeUtils.formatWithAppDatePattern(listItem.lastUpdate) + " (" + note + ")" + "</font>";
                    } else {
                        wdatePast = wdate + " : <font color=\"#ff0000\">" + DateTimeUtils.formatWithAppDatePattern(listItem.lastUpdate) + "</font>";
                    }
                    itemHolder.tertiaryText.setText(Html.fromHtml(wdatePast));

                } else {
                    // Today's, future and queued dates use plain text but still append the note
                    // when it reads "Past Due".
                    if (note.isEmpty() || !note.equalsIgnoreCase("Past Due")) {
                        wdate = wdate + " : " + DateTimeUtils.formatWithAppDatePattern(listItem.lastUpdate);
                    } else {
                        wdate = wdate + " : " + DateTimeUtils.formatWithAppDatePattern(listItem.lastUpdate) + " (" + note + ")";
                    }

                    itemHolder.tertiaryText.setText(Html.fromHtml(wdate));

                }
                itemHolder.tertiaryText.setVisibility(View.VISIBLE);
            } else {
                itemHolder.tertiaryText.setVisibility(View.GONE);
            }
            // The label line shows only for a non-null, non-empty label, as "caption : label".
            if (listItem.label != null && !listItem.label.isEmpty()) {
                 itemHolder.secondaryText.setText(Html.fromHtml(activityRef.get().getString(StringIds.labelCaption) + " : " + listItem.label));
                itemHolder.secondaryText.setVisibility(View.VISIBLE);
            } else {
                itemHolder.secondaryText.setVisibility(View.GONE);
            }
            // Detaching the listener before setChecked keeps the restored checked state of a
            // recycled row from reaching the activity's callback; it is reattached after binding.
            itemHolder.checkBox.setOnCheckedChangeListener(null);
            if (listItem.queued) {
                ((Spannable) itemHolder.primaryText.getText()).setSpan(strikeSpan, 0, itemName.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                itemHolder.checkBox.setChecked(true);
                itemHolder.primaryText.setTextColor(this.activityRef.get().getResources().getColor(ColorIds.mutedTextColor));
            } else {
                itemHolder.checkBox.setChecked(false);
                itemHolder.primaryText.setTextColor(this.activityRef.get().getResources().getColor(ColorIds.defaultTextColor));
            }
            // This runs after the queued branch, so the pinned colour wins over the muted colour
            // set there.
            if (listItem.pinned) {
                itemHolder.primaryText.setTextColor(this.activityRef.get().getResources().getColor(ColorIds.pinnedTextColor));
            } else if (!listItem.queued) {
                itemHolder.primaryText.setTextColor(this.activityRef.get().getResources().getColor(ColorIds.defaultTextColor));
            }
            itemHolder.checkBox.setOnCheckedChangeListener(this.activityRef.get());
            // The listener finds the row's title through this tag, and the title's own tag holds
            // listItem.name.
            itemHolder.checkBox.setTag(itemHolder.primaryText);

        } else {
            final ToDoSection sectionHeader = (ToDoSection) items.get(position);
            ListItemHolder3 sectionHolder = (ListItemHolder3) holder;
            sectionHolder.titleView.setText(sectionHeader.title);
            // parseColor throws IllegalArgumentException on a colorCode it cannot read, and
            // nothing here catches it.
            sectionHolder.iconView.setBackgroundColor(Color.parseColor(sectionHeader.colorCode));
            if (editable) {
                bindSectionActions(sectionHolder.subtitleView, sectionHeader, sectionHolder.container);
            }
        }
    }

    private void bindSectionActions(TextView textView, ToDoSection section, View container) {
        if(this.activityRef.get().isColleagueView == 1){
           textView.setVisibility(View.GONE);
           container.setVisibility(View.GONE);
            return;
        }else{
            textView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
        }
        // Cleared first so a recycled view never keeps a listener from another section; only codes
        // "2" and "3" set a new one.
        textView.setOnClickListener(null);
        Resources res = activityRef.get().getResources();
        if (section.accessType.equals("0")) {
            textView.setText(StringIds.sectionStatusDefault);
            textView.setTextColor(res.getColor(ColorIds.mutedTextColor));
            textView.setCompoundDrawablesWithIntrinsicBounds(ViewIds.statusDefaultIcon, 0, 0, 0);
        } else if (section.accessType.equals("1")) {
            // isColleagueView 0 gets the "assigned to me" wording; any value other than 0 or 1
            // gets the general assigned wording.
            if (activityRef.get().isColleagueView == 0) {
                textView.setText(StringIds.sectionStatusAssignedToMe);
            } else {
                textView.setText(StringIds.sectionStatusAssigned);
            }
            textView.setTextColor(res.getColor(ColorIds.mutedTextColor));
            textView.setCompoundDrawablesWithIntrinsicBounds(ViewIds.statusAssignedIcon, 0, 0, 0);
        } else if (section.accessType.equals("2")) {
            // A section with 4 members formats "4" into the members string.
            textView.setText(String.format(res.getString(StringIds.sectionStatusMembersFormat), "" + section.members.size()));
            textView.setCompoundDrawablesWithIntrinsicBounds(ViewIds.statusMembersIcon, 0, 0, 0);
            textView.setTextColor(res.getColor(ColorIds.highlightColor));
            textView.setOnClickListener(new SectionMembersClickListener(this, section));
        } else if (section.accessType.equals("3")) {
            // An empty member list hides the line and container and clears the icon and listener.
            if (section.members.size() != 0) {
                textView.setText(String.format(res.getString(StringIds.sectionStatusMembersFormat), "" + section.members.size()));
                textView.setCompoundDrawablesWithIntrinsicBounds(ViewIds.statusMembersIcon, 0, 0, 0);
                textView.setTextColor(res.getColor(ColorIds.highlightColor));
                textView.setOnClickListener(new TodoPriorityClickListener(this, section));
            } else {
                textView.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textView.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((items.get(position) != null) && (items.get(position) instanceof ToDoSection)) ? typeSection : typeItem;
    }

    /**
     * Swaps in the caller's list by reference without copying, so the caller and adapter share it.
     */
    public void setItems(ArrayList<ToDoListItem> items) {
        this.items = items;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * IDs equal positions, so an ID belongs to a slot, not to an element, and changes when items
     * shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the item by equals from both this list and the shared ItemRegistry.mainList, keeping
     * the two in step.
     */
    private void removeItem(ListEntry item) {
        items.remove(item);
        ItemRegistry.mainList.remove(item);
    }

    /**
     * Moves item to index position - 1 in both lists, never below 1: position 5 lands at index 4,
     * while positions 0, 1 and 2 all land at index 1. Both lists need at least that many elements
     * after the removal, or add throws IndexOutOfBoundsException.
     */
    private void reinsertItem(int position, ListEntry item) {
        items.remove(item);
        ItemRegistry.mainList.remove(item);

        if (position - 1 > 0) {
            ItemRegistry.mainList.add(position - 1, item);
            items.add(position - 1, item);
        } else {
            ItemRegistry.mainList.add(1, item);
            items.add(1, item);
        }

    }

    private Object getItem(int position) {
        return items.get(position);
    }
}
