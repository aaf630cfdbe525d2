/*
 * Filters ColleaguesAdapter contacts by word prefix. Android's Filter runs performFiltering off
 * the main thread and publishResults on it: the first builds the matching list from
 * adapter.originalItems, and the second swaps it into adapter.items, refreshes the list and may
 * start a server search. lastResultCount and lastQuery persist between runs, so whether the server
 * is asked depends on the previous query as well as the current one.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;

import java.util.Vector;

import unnamed.Colleague;
import unnamed.Contact;
import unnamed.Part;

public final class SearchFilter2 extends Filter {

    final ColleaguesAdapter adapter;
    /**
     * Updated only when results carry values; it starts at 0, so the very first non-empty query
     * with a changed text triggers a remote search.
     */
    int lastResultCount = 0;
    /**
     * Starts as "", so any first non-empty query counts as a change.
     */
    CharSequence lastQuery = "";
    public SearchFilter2(ColleaguesAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        // A null constraint is treated as an empty query; matching is case-insensitive because
        // both the query and each label are lower-cased.
        String filterString = constraint == null ? "" : constraint.toString().toLowerCase();
        FilterResults results = new FilterResults();

        // A blank or whitespace-only query skips matching and returns the full list.
        if(!TextUtils.isEmpty(filterString.trim())) {
            Vector<Part> filteredItems = new Vector<Part>();

            if (!adapter.originalItems.isEmpty()) {
                for (int i = 0; i < adapter.originalItems.size(); i++) {
                    // Every element of originalItems must be a Contact, or this cast throws
                    // ClassCastException.
                    final Contact filteredObject = (Contact) adapter.originalItems.get(i);

                    String label = filteredObject.label;
                    // Labels are split on single spaces. For label "Mary Ann Lee" and query "an",
                    // the words are mary, ann and lee; "ann" starts with "an", so the contact is
                    // added once and the break stops further checks.
                    String[] wordsInMyList = label.toLowerCase().split(" ");

                    for(String word : wordsInMyList){
                        if (word.startsWith(filterString) || word.equalsIgnoreCase(filterString)) {
                            filteredItems.add(filteredObject);
                            break;
                        }
                    }
                }
            }
            results.values = filteredItems;
            results.count = filteredItems.size();

        } else {
            // add all list items
            results.values = adapter.originalItems;
            // This hands back the originalItems object itself, so after publishing, adapter.items
            // and originalItems refer to the same Vector.
            results.count = adapter.originalItems.size();
        }

        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        if (results.values != null) {
            // The cast is unchecked, so nothing checks the element types at this point; a null
            // values field leaves the current items and lastResultCount untouched.
            adapter.items = (Vector<Colleague>)results.values;
            lastResultCount = results.count;
        }
        // The list is refreshed even when no values came back, and the popup is set up only after
        // that refresh.
        adapter.notifyDataSetChanged();

        if(adapter.changeListener != null) {
            adapter.changeListener.setupPopup();
        }

        // few local matches for a changed query: ask the server as well
        if(lastResultCount <=3
                && lastQuery != null && constraint.length() > 0 && !lastQuery.toString().equalsIgnoreCase(constraint.toString())) {

            // With a statusFilter the query searches group members. Otherwise it searches
            // colleagues; for example, after "jo" gave 2 local matches, typing "joh" sends a
            // search for "joh".
            if (adapter.statusFilter != null) {
                com.ms.engage.utils.RequestUtility.searchGroupMembers(adapter.callback, adapter.statusFilter, constraint.toString());
            }

            else {
                // Stays empty unless the multi-select screen below supplies ids to exclude.
                String excludeIds = "";

                // Exclusions apply only when multiSelect is on and the host is a
                // ColleaguesListView with a non-empty locationList; a list of 12 and 15 becomes
                // "12,15".
                if (adapter.multiSelect && adapter.activityRef.get() instanceof ColleaguesListView && !((ColleaguesListView)adapter.activityRef.get()).locationList.isEmpty()) {
                    excludeIds = TextUtils.join(",", ((ColleaguesListView)adapter.activityRef.get()).locationList);
                }

                com.ms.engage.utils.RequestUtility.searchColleagues(constraint.toString(), adapter.callback, adapter.contextRef.get(), true, excludeIds);
            }

        }

        // keep track of last query
        lastQuery = constraint;

    }
}
