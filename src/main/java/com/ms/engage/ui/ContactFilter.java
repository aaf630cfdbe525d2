/*
 * Filters the rows of a ContactListAdapter3 by a typed query. performFiltering scans the adapter's
 * full list off the main thread and builds a new vector of matches. publishResults swaps that
 * vector into the adapter and refreshes it. When three or fewer rows match and the app is online,
 * it also asks the server for teams matching the query, but only when the query differs from the
 * one kept in lastQuery.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import com.ms.engage.Engage;
import com.ms.engage.utils.RequestUtility;

import java.util.Vector;

import unnamed.PageItem;

public final class ContactFilter extends Filter {

	final ContactListAdapter3 adapter;

	int resultCount = 0;
	CharSequence lastQuery = "";

	public ContactFilter(ContactListAdapter3 p_Adapter) {
		super();
		adapter = p_Adapter;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		String query = (constraint == null) ? "" : constraint.toString().toLowerCase().trim();
		FilterResults result = new FilterResults();
		if (!TextUtils.isEmpty(query.trim())) {
			Vector<PageItem> items = new Vector<>();
			if (!adapter.allItems.isEmpty()) {
				for (int i = 0; i < adapter.allItems.size(); i++) {
					PageItem item = adapter.allItems.get(i);
					String[] parts = item.displayName.toLowerCase().split(" ");
					for (String part : parts) {
						// A word matches when it begins with the query. The whole-name test also
						// catches queries that span words: "jo sm" matches "Jo Smith" even though
						// no single word starts with it.
						if (part.startsWith(query) || part.equalsIgnoreCase(query)
								|| item.displayName.toLowerCase().startsWith(query)) {
							items.add(item);
							break;
						}
					}
				}
			}
			result.values = items;
			result.count = items.size();
		} else {
			// A blank query shows the full source vector itself, not a copy.
			result.values = adapter.allItems;
			result.count = adapter.allItems.size();
		}
		return result;
	}

	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		if (results.values != null) {
			adapter.displayItems = (Vector<PageItem>) results.values;
			resultCount = results.count;
		}

		adapter.refresh();
		if (resultCount <= 3) {
			adapter.filterText = "";

			if (!Engage.isOffline && lastQuery != null && constraint.length() > 0)
				if (!lastQuery.toString().equalsIgnoreCase(constraint.toString())) {
					RequestUtility.searchTeams(adapter.filterText, constraint.toString(), adapter.listener, adapter.contextRef.get(), true);
				}
		}
		// Stored after the check, so repeating the same query in any letter case sends no second
		// request.
		lastQuery = constraint;
	}

}
