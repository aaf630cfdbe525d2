/*
 * Filters IdeaListAdapter's rows by the words of each item's ownerId and swaps the matching list
 * into the adapter. performFiltering builds the result from an unfiltered source list it
 * remembers. publishResults assigns that result to adapter.items, clears adapter.hasMore so no
 * footer or load-more appears, and refreshes the adapter. Keeping both the source and the last
 * published list lets a later query start again from the full list instead of narrowing the
 * previous result.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import unnamed.CoworkerConversation;
import unnamed.KeyedVector;

/**
 * actual filter object
 */
public final class IdeaFilter extends Filter {
    final IdeaListAdapter adapter;
    int count = 0;
    CharSequence lastQuery = "";
    /**
     * Unfiltered list that each query scans; it is replaced whenever adapter.items is not the list
     * this filter last published, so new data put into the adapter becomes the source.
     */
    private KeyedVector<CoworkerConversation> originalItems;
    private KeyedVector<CoworkerConversation> publishedItems;

    public IdeaFilter(IdeaListAdapter ideaListAdapter) {
        super();
        this.adapter = ideaListAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        if (constraint == null) constraint = "";
        String filterString = constraint.toString().toLowerCase();
        FilterResults filterResults = new FilterResults();

        KeyedVector<CoworkerConversation> result = new KeyedVector<>();
        if (originalItems == null || adapter.items != publishedItems) {
            originalItems = adapter.items;
        }
        final KeyedVector<CoworkerConversation> source = originalItems;

        // before search
        if (TextUtils.isEmpty(filterString.trim())) {
        	for (int i = 0; i < source.size(); i++){
        		result.add(source.get(i));
        	}
        	filterResults.values = result;
        	filterResults.count = result.size();
        } else {
            //search scan
            if (!source.isEmpty()) {
                for (int i = 0; i < source.size(); i++) {
                    final CoworkerConversation contact = source.get(i);
                    // Example: ownerId "Green Energy" gives the words "green" and "energy", so the
                    // query "ene" matches; a query holding a space never matches, since no word
                    // contains one.
                    String[] parsed = contact.ownerId.toLowerCase().split(" ");
                    for (int j = 0; j < parsed.length; j++) {
                    	if (parsed[j].startsWith(filterString) || parsed[j].equalsIgnoreCase(filterString)) {
                    		result.add(contact);
                    		break;
                    	}
                    }
                }
            }

            filterResults.values = result;
            filterResults.count = result.size();
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results.values != null) {
            adapter.items = (KeyedVector<CoworkerConversation>) results.values;
            publishedItems = adapter.items;
            count = results.count;
        }

        // Filtered results never show the footer row.
        adapter.hasMore = false;
        adapter.notifyDataSetChanged();

        if (count <= 3 && lastQuery != null && lastQuery.length() > 0) {
        	if (constraint.length() > 0) {
	            if (lastQuery.toString().equalsIgnoreCase(constraint.toString())) {
	            }
	        }
        }

        lastQuery = constraint;
    }
}
