/*
 * Filtering runs in performFiltering, which android.widget.Filter calls off the UI thread.
 * publishResults then applies the result on the UI thread and also removes the adapter's footer by
 * clearing hasMore.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import unnamed.KeyedVector;
import unnamed.TeamConversation;

/**
 * Keeps the adapter's items whose teamId has a space-separated word starting with the query.
 * Results replace adapter.items; each filter runs over all of them (adapter.allItems).
 */
public final class SectionFilter extends Filter {
	final SectionAdapter adapter;
	int lastResultCount = 0;
	CharSequence lastConstraint = "";

	public SectionFilter(SectionAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		// Lowercased for matching, and teamId is lowercased the same way; for example "pro"
		// matches "Q3 Projects".
		String filterString = constraint == null ? "" : constraint.toString().toLowerCase();

		FilterResults results = new FilterResults();

		final KeyedVector<TeamConversation> list = new KeyedVector<>();

		// A blank or whitespace-only query copies every item.
		boolean isEmpty = TextUtils.isEmpty(filterString.trim());

		if (!isEmpty) {
			if (!adapter.allItems.isEmpty()) {
				for (int i = 0; i < adapter.allItems.size(); i++) {
					TeamConversation model = adapter.allItems.get(i);
					String itemName = model.teamId.toLowerCase();

					// The query is not trimmed, so a query containing a space, even a trailing
					// one, matches nothing. Empty tokens from double spaces never match a
					// non-blank query.
					String[] names = itemName.split(" ");

					for (int j = 0; j < names.length; j++) {
						String s = names[j];
						if (s.startsWith(filterString) || s.equalsIgnoreCase(filterString)) {
							list.add(model);
							// Stops at the first matching word, so each item is added at most
							// once.
							break;
						}
					}

				}
			}
			results.values = list;
			results.count = list.size();
		} else {
			for (int i = 0; i < adapter.allItems.size(); i++) {
				list.add(adapter.allItems.get(i));
			}
			results.values = list;
			results.count = list.size();
		}

		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (results.values != null) {
			adapter.items = (KeyedVector<TeamConversation>) results.values;
			lastResultCount = results.count;
		}

		// Filtered results never show the footer, so paging stops until hasMore is set again.
		adapter.hasMore = false;

		adapter.notifyDataSetChanged();
		if (lastResultCount <= 3 && lastConstraint != null && lastConstraint.length() > 0 && constraint.length() > 0) {
			lastConstraint.toString().equalsIgnoreCase(constraint.toString());
		}
		lastConstraint = constraint;
	}

}
