package com.ms.engage.ui;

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

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ItemRegistry;
import unnamed.ListEntry;
import unnamed.ToDoSection;

public final class ToDoMixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder; a null
     * element counts as typeItem.
     */
    private static int typeSection = 1;
    private static int typeItem = 2;
    protected ArrayList<ToDoListItem> items;
    private final WeakReference<ToDoListActivity> activityRef;
    private final View.OnClickListener itemClickListener;
    private final StrikethroughSpan strikeSpan = new StrikethroughSpan();

    public ToDoMixedAdapter(final ArrayList<ToDoListItem> itemList, final WeakReference<ToDoListActivity> activity, final View.OnClickListener clickListener) {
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
        if (viewType == typeSection) {
            View sectionView = LayoutInflater
                    .from(this.activityRef.get().getApplicationContext())
                    .inflate(this.activityRef.get().getResources().getLayout(ResourceIds.sectionHeaderLayout), parent,
                            false);
            return new SectionHeaderViewHolder(this, sectionView);
        } else {
            View itemView = LayoutInflater
                    .from(this.activityRef.get().getApplicationContext())
                    .inflate(this.activityRef.get().getResources().getLayout(ResourceIds.todoItemLayout), parent,
                            false);
            return new ToDoItemViewHolder(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == typeItem) {
            ToDoItemViewHolder itemHolder = (ToDoItemViewHolder) holder;
            ListEntry listItem = (ListEntry) items.get(position);
            holder.itemView.setOnClickListener(itemClickListener);
            holder.itemView.setTag(itemHolder.titleView);
            // Replaces the tag set just above, so the row's tag ends up as the holder itself.
            holder.itemView.setTag(itemHolder);
            holder.itemView.findViewById(ViewIds2.itemContent).setTag(itemHolder.titleView);
            // fromHtml turns name3 into plain text, e.g. "<b>Plan</b>" becomes "Plan", and the
            // strike-through spans the whole trimmed string.
            String itemName = Html.fromHtml(listItem.name3).toString().trim();
            itemHolder.titleView.setText(itemName, TextView.BufferType.SPANNABLE);
            itemHolder.titleView.setTag(listItem.name);
            // Queued entries get the strike-through, a checked box and the muted colour; all
            // others are unchecked with the default colour, which also resets recycled rows.
            if (listItem.queued) {
                ((Spannable) itemHolder.titleView.getText()).setSpan(strikeSpan, 0, itemName.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                itemHolder.checkBox.setChecked(true);
                itemHolder.titleView.setTextColor(this.activityRef.get().getResources().getColor(ColorIds.mutedTextColor));
            } else {
                itemHolder.checkBox.setChecked(false);
                itemHolder.titleView.setTextColor(this.activityRef.get().getResources().getColor(ColorIds.defaultTextColor));
            }

            // The activity handles checkbox changes and finds the row through the checkbox tag,
            // the title view whose own tag is listItem.name.
            itemHolder.checkBox.setOnCheckedChangeListener(this.activityRef.get());
            itemHolder.checkBox.setTag(itemHolder.titleView);

        } else {
            ToDoSection sectionHeader = (ToDoSection) items.get(position);
            SectionHeaderViewHolder sectionHolder = (SectionHeaderViewHolder) holder;
            // Priorities 1, 2 and 3 get their own title and icon; any other value, e.g. 0 or 4,
            // falls to the no-priority header even though the default label is written first.
            switch (sectionHeader.priority) {
                default: {
                    sectionHolder.titleView.setText(this.activityRef.get().getString(StringIds.noPriorityHeader));
                    sectionHolder.iconView.setImageResource(ViewIds.noPriorityIcon);
                    break;
                }
                case 1: {
                    sectionHolder.titleView.setText(this.activityRef.get().getString(StringIds.firstPriorityHeader));
                    sectionHolder.iconView.setImageResource(ViewIds.firstPriorityIcon);
                    break;
                }
                case 2: {
                    sectionHolder.titleView.setText(this.activityRef.get().getString(StringIds.secondPriorityHeader));
                    sectionHolder.iconView.setImageResource(ViewIds.secondPriorityIcon);
                    break;
                }
                case 3: {
                    sectionHolder.titleView.setText(this.activityRef.get().getString(StringIds.thirdPriorityHeader));
                    sectionHolder.iconView.setImageResource(ViewIds.thirdPriorityIcon);
                    break;
                }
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

    public void setItems(ArrayList<ToDoListItem> items) {
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        // IDs equal positions, so an ID follows the slot and changes when items shift.
        return position;
    }

    /**
     * Removes by equals from both this list and ItemRegistry.mainList so the two stay aligned.
     */
    private void removeItem(ListEntry item) {
        items.remove(item);
        ItemRegistry.mainList.remove(item);
    }

    /**
     * Inserts at position - 1 but never below 1 in both lists: position 5 gives index 4, positions
     * 0 to 2 give index 1.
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
