/*
 * A Filter for ProjectsListAdapter that matches the query against the words of each PageItem's
 * name2 in allItems. Matches are published into visibleItems, after which the adapter is refreshed
 * and its dataChangedCallback is run. A remote team search is started when a changed query yields
 * three or fewer matches, unless Engage.localSearchOnly or the adapter's silent flag is set.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import com.ms.engage.Engage;
import com.ms.engage.utils.RequestUtility;

import java.util.Vector;

import unnamed.PageItem;

public final class ProjectFilter extends Filter {
	final ProjectsListAdapter adapter;
	int matchCount = 0;
	CharSequence lastQuery = "";
	
	public ProjectFilter(ProjectsListAdapter myAdapter) {
        adapter = myAdapter;
    }
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		String query = constraint == null ? "" : constraint.toString().toLowerCase();
		FilterResults filterResults = new FilterResults();

		// A null, empty or whitespace-only query returns all items.
		if (!TextUtils.isEmpty(query.trim())) {
			Vector<PageItem> filteredTeams = new Vector<PageItem>();
			if (!adapter.allItems.isEmpty()) {
				for (int i = 0; i < adapter.allItems.size(); i++) {
					PageItem pageItem = adapter.allItems.get(i);

					// The same rule as in PostFilter3 applies: an item matches once when any
					// space-separated word of name2 starts with the query.
					String[] split = pageItem.name2.toLowerCase().split(" ");
					for (int j = 0; j < split.length; j++) {

						if (split[j].startsWith(query) || split[j].equalsIgnoreCase(query)) {
							filteredTeams.add(pageItem);
							break;
						}
					}
				}

			}
			filterResults.values = filteredTeams;
			filterResults.count = filteredTeams.size();
		} else {
			filterResults.values = adapter.allItems;
			filterResults.count = adapter.allItems.size();
		}
		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (results.values != null) {
	
			adapter.visibleItems = (Vector<PageItem>) results.values;
			matchCount = results.count;
			if (matchCount == 0) {
				adapter.showFooter = false;
			}
		}
		adapter.notifyDataSetChanged();
		if(adapter.dataChangedCallback != null)
		{
			adapter.dataChangedCallback.onAction();
		}
		// Unlike PostFilter3, an empty lastQuery does not block the search. Going from "" to "ab"
		// sends one, because "" differs from "ab".
		if (!(matchCount > 3) && !Engage.localSearchOnly && lastQuery != null && constraint != null && constraint.length() > 0 && !lastQuery.toString().equalsIgnoreCase(constraint.toString()) && !adapter.silent) 
		{
			// The adapter's query, host and Context are passed along with the typed text.
			RequestUtility.searchTeams(adapter.query, constraint.toString(), adapter.host, adapter.contextRef.get(), false);
		}
		lastQuery = constraint;
	}
}
