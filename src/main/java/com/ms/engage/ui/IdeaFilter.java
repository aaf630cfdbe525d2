package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;

import unnamed.CoworkerConversation;
import unnamed.KeyedVector;

/**
 * actual filter object
 */
public final class IdeaFilter extends Filter {
    final IdeaListAdapter adapter;
    int count = 0;
    CharSequence lastQuery = "";

    public IdeaFilter(IdeaListAdapter ideaListAdapter) {
        super();
        this.adapter = ideaListAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        if (constraint == null) constraint = "";
        String filterString = constraint.toString().toLowerCase();
        FilterResults filterResults = new FilterResults();

        ArrayList<CoworkerConversation> result = new ArrayList<>();

        // before search
        if (TextUtils.isEmpty(filterString.trim())) {
        	for (int i = 0; i < adapter.items.size(); i++){
        		result.add(adapter.items.get(i));
        	}
        	filterResults.values = result;
        	filterResults.count = result.size();
        } else {
            //search scan
            if (!adapter.items.isEmpty()) {
                for (int i = 0; i < adapter.items.size(); i++) {
                    final CoworkerConversation contact = adapter.items.get(i);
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
            count = results.count;
        }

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
