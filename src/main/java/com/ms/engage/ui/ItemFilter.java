/*
 * Filters the adapter's full item list by the typed text, then swaps the result into the adapter's
 * visible list and refreshes it. performFiltering reads adapter.unfilteredItems and publishResults
 * writes adapter.items, so the two lists of ItemListAdapter are the state both steps share.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.Vector;

import unnamed.Folder;

/**
 * Keeps the items whose name has a word starting with the typed text.
 */
public final class ItemFilter extends Filter {
    final ItemListAdapter adapter;

    public ItemFilter(ItemListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
    	// A null result keeps the current list, but the adapter is still told to redraw.
    	if(results.values!=null)
    		adapter.items = (Vector<Folder>) results.values;

        adapter.notifyDataSetChanged();
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        String filterString = constraint == null ? "" : constraint.toString().toLowerCase();
        FilterResults results = new FilterResults();

        boolean contains = false;

        // The trimmed text is used only for this blank check, and matching uses the untrimmed
        // lowercase text: "al" keeps "Team Alpha" because the word "alpha" starts with it, but "al
        // " keeps nothing, since split words hold no spaces.
        if (!TextUtils.isEmpty(filterString.trim())) {
            final Vector<Folder> filterList = new Vector<Folder>();

            int size = adapter.unfilteredItems.size();

            for (int i = 0; i < size; i++) {
            	contains = false;
                Folder item = adapter.unfilteredItems.get(i);

                String[] str = item.name2.toLowerCase().split(" ");

                for (int j = 0; j < str.length; j++) {
                    if (str[j].startsWith(filterString) || str[j].equalsIgnoreCase(filterString)) {
                    	contains = true;
                    	break;
                    }
                }

                if(contains){
                	filterList.add(item);
                }
                
            }

            results.values = filterList;
        } else {
            // Blank text restores the full list object itself, not a copy.
            results.values = adapter.unfilteredItems;
        }

        return results;
    }
    
}
