/*
 * Shows contacts as checkable rows, each with a name and an email taken from one map per item. The
 * checked state is not kept here but in the shared static CheckedListAdapter.checkedItems, and
 * groupIndex selects this list's entry there. getView ticks a row when its position is in that
 * entry. A click on a row adds or removes the row's position and then asks the enclosing
 * ListView's adapter to redraw.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import com.ms.engage.R;
import com.ms.engage.widget.CheckedListAdapter;

public final class ContactListAdapter4 extends BaseAdapter implements View.OnClickListener {

    protected Context context = null;
    /**
     * Each map is read only for its "name" and "email" keys; the list is used as given, not
     * copied.
     */
    protected ArrayList<HashMap<String, String>> items;
    /**
     * Index into CheckedListAdapter.checkedItems that picks the collection of checked positions
     * belonging to this list.
     */
    protected int groupIndex = 0;

    private ContactListAdapter4(Context context, ArrayList<HashMap<String, String>> data, int index) {
        this.context = context;
        items = data;
        groupIndex = index;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final Object getItem(int i) {
        // Returns the boxed position rather than the map, so callers that need the contact data
        // must read items directly.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final int getItemViewType(int i) {
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ContactViewHolder3 contactViewHolder;
        // A new row is inflated and its holder is stored under the tag key
        // R.string.waiting_message, which is the same key used to read it back when the view is
        // recycled.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.row_contact_item, viewGroup, false);
            contactViewHolder = new ContactViewHolder3();
            contactViewHolder.nameCheck = view.findViewById(R.id.nameCheck);
            contactViewHolder.emailView = view.findViewById(R.id.email);
            view.setTag(R.string.waiting_message, contactViewHolder);
        } else {
            contactViewHolder = (ContactViewHolder3) view.getTag(R.string.waiting_message);
        }

        // The position is stored on the check view because recycled rows move between positions,
        // and onClick reads this tag to learn which item was tapped.
        if (!Integer.valueOf(i).equals(contactViewHolder.nameCheck.getTag())) {
            contactViewHolder.nameCheck.setTag((Object) i);
        }
        // The whole row takes the click, and onClick then finds the check view inside it.
        view.setOnClickListener(this);
        // The tick comes only from the shared collection, so a recycled view never keeps an old
        // tick; with {0, 2} checked, only rows 0 and 2 show ticked.
        if (CheckedListAdapter.checkedItems.get(groupIndex).contains(i)) {
            contactViewHolder.nameCheck.setChecked(true);
        } else {
            contactViewHolder.nameCheck.setChecked(false);
        }
        contactViewHolder.nameCheck.setText(items.get(i).get("name"));
        contactViewHolder.emailView.setText(items.get(i).get("email"));
        return view;
    }

    @Override
    public final boolean isEmpty() {
        // Reports non-empty even when items holds zero entries.
        return false;
    }

    /**
     * Registration is ignored, so notifying this adapter reaches no observer; onClick refreshes
     * through the ListView's own adapter instead.
     */
    @Override
    public final void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final void onClick(View view) {
        CheckedTextView checkBox = view.findViewById(R.id.nameCheck);
        // Toggles the tapped position, so tag 3 is added on the first tap and removed on the next.
        // The tag is passed as an Object, so remove works by value, not by index. The parent of
        // the row must be a ListView whose adapter is a CheckedListAdapter.
        if (!CheckedListAdapter.checkedItems.get(groupIndex).contains(checkBox.getTag())) {
            CheckedListAdapter.checkedItems.get(groupIndex).add((Integer) checkBox.getTag());
        } else {
            CheckedListAdapter.checkedItems.get(groupIndex).remove(checkBox.getTag());
        }
        ((CheckedListAdapter) ((ListView) view.getParent()).getAdapter()).notifyDataSetChanged();
    }
}
