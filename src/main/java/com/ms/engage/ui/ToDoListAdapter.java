/*
 * BaseAdapter that renders a mixed list of to-do entries and section headers. getView inflates a
 * new row on every call. An entry row shows its name as plain text with a checkbox wired to the
 * activity, struck through in the completed colour when the entry is queued. A section row shows a
 * title and icon chosen by sectionType. The private helpers change the adapter's list and
 * ItemRegistry.mainList together.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ItemRegistry;
import unnamed.ListEntry;
import unnamed.TodoSection;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;

/**
 * Adapter for the To-Do list view
 */
public final class ToDoListAdapter extends BaseAdapter {
    /**
     * The activity is held weakly, yet every getView call dereferences it, so the activity must
     * still be alive whenever rows are built.
     */
    private final WeakReference<ToDoListActivity> activity;
    /**
     * One span instance is reused on the text of every completed row.
     */
    private final StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
    private final View.OnClickListener clickListener;
    private ArrayList<ToDoListItem> items;

    private ToDoListAdapter(ArrayList<ToDoListItem> items,
                            WeakReference<ToDoListActivity> activity,
                            View.OnClickListener listener) {
        this.items = items;
        new StringBuilder(" itemList ").append(this.items);
        this.activity = activity;
        clickListener = listener;
    }

    /**
     * Get item count
     */
    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * Get the to-do item at the given position
     */
    @Override
    public final Object getItem(int pos) {
        // No offset: getItem(3) returns items.get(3), and getItem(0) returns the first item.
        return items.get(pos);
    }

    /**
     * Set to-do items
     */
    private void setItems(ArrayList<ToDoListItem> items) {
        this.items = items;
    }

    @Override
    public final long getItemId(int pos) {
        // not used
        return 0;
    }


    @Override
    public final View getView(int pos, View view, ViewGroup parent) {
        View row;
        // convertView is ignored: each call inflates a new row, so no state carries over from
        // another position.
        if (items.get(pos) != null && items.get(pos) instanceof ListEntry) {
            ListEntry obj = (ListEntry) items.get(pos);
            LayoutInflater inflater = (LayoutInflater) activity.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(activity.get().getResources().getLayout(ResourceIds.todoItemLayout), parent, false);
            row.setOnClickListener(clickListener);
            TextView textView = (TextView) row.findViewById(ViewIds2.todoText);
            CheckBox checkbox = (CheckBox) row.findViewById(ViewIds2.todoCheckbox);
            // The checkbox is tagged with its TextView, and the row is tagged with a holder of
            // both.
            checkbox.setTag((textView));
            CheckableItemHolder holder = new CheckableItemHolder(this);
            holder.textView = textView;
            holder.checkBox = checkbox;
            row.setTag(holder);
            // HTML in name3 is reduced to plain, trimmed text. Its length sets the end of the
            // strike span, so "Buy milk" is struck from 0 to 8.
            String string = Html.fromHtml(obj.name3).toString().trim();
            // SPANNABLE is required because the completed branch casts getText() to Spannable.
            textView.setText(string, TextView.BufferType.SPANNABLE);
            textView.setTag(obj.key);

            // Completed
            if (obj.queued) {
                ((Spannable) textView.getText()).setSpan(strikethroughSpan, 0, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                checkbox.setChecked(true);
                textView.setTextColor(activity.get().getResources().getColor(ColorIds.textCompleted));
            }
            // pending
            else {
                checkbox.setChecked(false);
                textView.setTextColor(activity.get().getResources().getColor(ColorIds.textPrimary));
            }
            // The listener is attached after setChecked, so setting the initial state does not
            // notify the activity.
            checkbox.setOnCheckedChangeListener(activity.get());
        } else {
            TodoSection sec = (TodoSection) items.get(pos);

            LayoutInflater inflater = (LayoutInflater) activity.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(activity.get().getResources().getLayout(ResourceIds.todoSectionLayout), parent, false);

            TextView label = (TextView) row.findViewById(ViewIds2.sectionTitle);
            ImageView arrow = (ImageView) row.findViewById(ViewIds2.sectionIcon);
            // Types 1, 2 and 3 each get their own title and icon; any other value uses the default
            // pair.
            switch (sec.sectionType) {
                case 1:
                    label.setText(activity.get().getString(StringIds.sectionType1Title));
                    arrow.setImageResource(ViewIds.sectionType1Icon);
                    break;

                case 2:
                    label.setText(activity.get().getString(StringIds.sectionType2Title));
                    arrow.setImageResource(ViewIds.sectionType2Icon);
                    break;

                case 3:
                    label.setText(activity.get().getString(StringIds.sectionType3Title));
                    arrow.setImageResource(ViewIds.sectionType3Icon);
                    break;

                default:
                    label.setText(activity.get().getString(StringIds.sectionDefaultTitle));
                    arrow.setImageResource(ViewIds.sectionDefaultIcon);
                    break;
            }
        }
        return row;
    }

    /**
     * Removes the entry from both the adapter list and ItemRegistry.mainList so the two stay in
     * step.
     */
    private void removeItem(ListEntry toRemove) {
        items.remove(toRemove);
        ItemRegistry.mainList.remove(toRemove);
    }

    private void insertItem(int pos, ListEntry toInsert) {
        // Inserts one slot above pos, clamped to index 1, at the same index in both lists. For
        // example, pos 5 goes to index 4, while pos 2, 1 or 0 go to index 1, so index 0 is never
        // used.
        int index = pos - 1;
        if (index > 0) {
            ItemRegistry.mainList.add(index, toInsert);
            items.add(index, toInsert);
        } else {
            ItemRegistry.mainList.add(1, toInsert);
            items.add(1, toInsert);
        }
    }
}
