/*
 * Narrows an InviteContactsAdapter's list to the colleagues whose label has a word starting with
 * the typed text. performFiltering builds a new Vector from the adapter's originalItems.
 * publishResults then swaps that Vector into the adapter's items and refreshes the list. An empty
 * or null constraint puts the originalItems Vector itself back as items.
 */
package com.ms.engage.invitecontacts;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.Vector;

import unnamed.Colleague;
import unnamed.Part;

public final class ContactsFilter extends Filter {

    final InviteContactsAdapter adapter;

    public ContactsFilter(InviteContactsAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected final void publishResults(CharSequence contraint,
                                        Filter.FilterResults results) {

        // Null values leave items unchanged, but the list is refreshed either way.
        if (results.values != null)
            adapter.items = (Vector<Colleague>) results.values;

        adapter.notifyDataSetChanged();
    }

    @Override
    protected final Filter.FilterResults performFiltering(CharSequence constraint) {

        String filterString;

        if (constraint == null) {
            filterString = "";
        } else {
            filterString = constraint.toString().trim().toLowerCase();
        }

        Filter.FilterResults results = new Filter.FilterResults();
        if (!TextUtils.isEmpty(filterString)) {
            Vector<Colleague> colleagueList = new Vector<>();
            int size = adapter.originalItems.size();
            for (int i = 0; i < size; i++) {
                Part colleague = (Part) adapter.originalItems.get(i);
                if(colleague != null){
                    String name = colleague.label.toLowerCase();
                    // Null entries are skipped. The label is split on single spaces and each word
                    // is tested with startsWith, so "jo" matches "Mary Jones". The break adds a
                    // colleague at most once. A filter with an inner space, such as "mary jo",
                    // matches no single word.
                    String[] strArr = name.split(" ");

                    for (int k = 0; k < strArr.length; k++) {
                        if (strArr[k].startsWith(filterString) || strArr[k].equalsIgnoreCase(filterString)) {
                            colleagueList.add((Colleague) colleague);
                            break;
                        }
                    }
                }
            }

            results.values = colleagueList;

        } else {
            results.values = adapter.originalItems;
        }
        return results;
    }
}
