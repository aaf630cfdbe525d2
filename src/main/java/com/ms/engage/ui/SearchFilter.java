/*
 * Filters the contact adapter's folders by word prefix and shows the result. Filter runs
 * performFiltering off the main thread, then publishResults on it. Each pass reads filteredItems
 * and replaces items.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.Vector;

import unnamed.Folder;

public final class SearchFilter extends Filter {
    final ContactAdapter adapter;

    public SearchFilter(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null constraint counts as empty. The search text is lowercased once, to match the
        // lowercased folder names.
        String searchString = constraint == null ? "" : constraint.toString().toLowerCase();
        FilterResults filterResults = new FilterResults();

        // Blank or whitespace-only text gives back filteredItems itself, which resets the list to
        // all folders.
        if (!TextUtils.isEmpty(searchString.trim())) {
            Vector<Folder> filteredItemList = new Vector<>();
            for (int i = 0, l = adapter.filteredItems.size(); i < l; i++) {
                Folder folder = adapter.filteredItems.get(i);
                // Names are split on single spaces, and a match at the start of any word counts:
                // "an" matches "Mary Ann" through "ann".
                String[] words = folder.name2.toLowerCase().split(" ");
                for(int wi = 0; wi < words.length; wi++) {
                    if (words[wi].startsWith(searchString) || words[wi].equalsIgnoreCase(searchString)) {
                        // break stops at the first matching word, so each folder is added at most
                        // once and keeps its order.
                        filteredItemList.add(folder);
                        break;
                    }
                }
            }
            filterResults.values = filteredItemList;
        } else {
            filterResults.values = adapter.filteredItems;
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results.values != null) {
            // Null values leave items unchanged. notifyDataSetChanged runs either way.
            adapter.items = (Vector<Folder>) results.values;
        }
        adapter.notifyDataSetChanged();
    }
}
