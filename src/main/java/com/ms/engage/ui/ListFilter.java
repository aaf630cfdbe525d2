package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import com.ms.engage.utils.RequestUtility;

import java.util.Vector;

import unnamed.Task;

/**
 * Filters SearchableListAdapter's tasks by word prefix. performFiltering runs against
 * originalItems, a snapshot of the unfiltered list. The snapshot is retaken whenever the adapter's
 * items no longer equal the list this filter last published, so external updates become the new
 * base. publishResults installs the matches, sets hasMore from the match count, refreshes the
 * adapter and may start a server search. lastConstraint and resultCount carry state between calls.
 */
public final class ListFilter extends Filter {

    int resultCount = 0;
    CharSequence lastConstraint = "";
    final SearchableListAdapter adapter;
    Vector<Task> originalItems;
    Vector<Task> publishedItems;

    public ListFilter(SearchableListAdapter adapter1) {
        super();
        this.adapter = adapter1;
    }

    protected final FilterResults performFiltering(CharSequence matchString) {
        String test = matchString == null ? "" : matchString.toString().toLowerCase();
        FilterResults filterResults = new FilterResults();
        Vector<Task> matchedData = new Vector<Task>();
        if (originalItems == null || !adapter.items.equals(publishedItems)) {
            originalItems = new Vector<Task>(adapter.items);
        }
        Vector<Task> source = originalItems;
        // A blank query returns a copy of every unfiltered item.
        if (!TextUtils.isEmpty(test.trim())) {
            if (!source.isEmpty()) {
                for (int i = 0; i < source.size(); i++) {
                    final Task item = source.get(i);
                    // Each space-separated word of the lowercased title is checked on its own. For
                    // example, the query "log" matches "Fix Login bug" through "login". Each task
                    // is added at most once, because the loop breaks on the first matching word.
                    String[] filterTerms = item.title.toLowerCase().split(" ");
                    for (int x = 0; x < filterTerms.length; x++) {
                        if (filterTerms[x].startsWith(test) || filterTerms[x].equalsIgnoreCase(test)) {
                            matchedData.add(item);
                            break;
                        }
                    }

                }
            }
            filterResults.values = matchedData;
            filterResults.count = matchedData.size();
        } else {
            matchedData.addAll(source);
            filterResults.values = matchedData;
            filterResults.count = source.size();
        }

        return filterResults;
    }

    protected final void publishResults(final CharSequence search, FilterResults results) {

        if (results.values != null) {
            adapter.items = (Vector<Task>) results.values;
            // A copy of the published list is kept, so the next performFiltering can tell whether
            // the adapter's items were changed from outside.
            publishedItems = new Vector<Task>(adapter.items);
            resultCount = results.count;
            if (resultCount == 0) {
                adapter.hasMore = false;
            } else {
                adapter.hasMore = true;
            }
        }
        adapter.notifyDataSetChanged();
        // Few local matches for a new query: ask the server for more
        if (resultCount <= 3 && lastConstraint != null && lastConstraint.length() > 0 && search.length() > 0) {
            // The server search only runs when the query actually changed, ignoring case. For
            // example, "ab" followed by "abc" with 2 local matches triggers it. Because
            // lastConstraint starts empty, the first query never does.
            if (!lastConstraint.toString().equalsIgnoreCase(search.toString())) {
                RequestUtility.searchRemote(adapter.host, adapter.query, search.toString(), adapter.filterTag);
            }
        }
        lastConstraint = search;
    }
}
