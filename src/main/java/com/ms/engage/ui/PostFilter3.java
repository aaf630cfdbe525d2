/*
 * A Filter for PostAdapter2 that matches the query against the words of each announcement title in
 * allItems. performFiltering builds the result, and publishResults swaps it into displayItems and
 * refreshes the adapter. When a changed query yields three or fewer matches, it also starts a
 * remote wiki content search. lastQuery holds the previous constraint so that repeating a query
 * does not search again.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;

import unnamed.Announcement;
import unnamed.ActivityContext;
import com.ms.engage.utils.RequestUtility;

public final class PostFilter3 extends Filter {

	final PostAdapter2 adapter;
	int matchCount = 0;
	CharSequence lastQuery = "";
	
	public PostFilter3(PostAdapter2 myAdapter) {
        adapter = myAdapter;
    }
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		// A null constraint counts as empty, and lowercasing here makes matching case-insensitive
		// against lowercased titles.
		String query = constraint == null ? "" : constraint.toString().toLowerCase();

		if (!query.equalsIgnoreCase("")) {

			ArrayList<Announcement> filteredTeams = new ArrayList<Announcement>();

			// A whitespace-only query returns every item, the same as an empty one.
			if (!TextUtils.isEmpty(query.trim())) {

				if (!adapter.allItems.isEmpty()) {
					for (int i = 0; i < adapter.allItems.size(); i++) {
						Announcement pageItem = adapter.allItems.get(i);
	
						// Titles are split on single spaces, and an item is added once when any
						// word starts with the query. For example, "sum" matches "Summer plans"
						// through "summer". A query that contains a space, such as "er p", can
						// never match, because no word contains a space.
						String[] split = pageItem.title.toLowerCase().split(" ");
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
		} else {
			filterResults.values = adapter.allItems;
			filterResults.count = adapter.allItems.size();
		}
		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (results.values != null) {
	
			// For an empty query this is allItems itself, so both adapter fields then refer to the
			// same list.
			adapter.displayItems = (ArrayList<Announcement>) results.values;
			matchCount = results.count;
			if (matchCount == 0) {
				adapter.showFooter = false;
				adapter.notifyDataSetChanged();
			}
		}
		adapter.notifyDataSetChanged();
		
		// A remote search runs only when there are 3 or fewer matches and both the previous and
		// the new query are non-empty and differ ignoring case. For example, going from "su" to
		// "sum" with 2 matches sends a search. The first query after creation does not, because
		// lastQuery starts empty.
		if (!(matchCount > 3) && lastQuery!=null && lastQuery.length() > 0 && constraint != null && constraint.length() > 0 && !lastQuery.toString().equalsIgnoreCase(constraint.toString())) 
		{
			ActivityContext hostContext = adapter.postViewRef.get();
			String personUserId =null;
			// The host Intent's "id" extra, when present, is passed as the person user id, and
			// otherwise null.
			if(adapter.postViewRef.get().getIntent().getStringExtra("id")!=null)
			{
				personUserId = adapter.postViewRef.get().getIntent().getStringExtra("id");
			}
			adapter.contextRef.get().getApplicationContext();
			RequestUtility.searchWikiContent(hostContext, personUserId, 294, 50, constraint.toString());
		}
		// Every published constraint is recorded, including null or empty ones.
		lastQuery = constraint;
	}
}
