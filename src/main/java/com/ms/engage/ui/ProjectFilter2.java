/*
 * Filter for ProjectListAdapter that matches milestone names by word prefix. performFiltering
 * searches the adapter's filteredItems, which holds the unfiltered copy. publishResults swaps the
 * matches into items, the list the adapter displays, and refreshes it. hasResults records whether
 * the last published result carried values.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;

import unnamed.Milestone;

public final class ProjectFilter2 extends Filter
{
    final ProjectListAdapter adapter;
    public boolean hasResults;

    public ProjectFilter2(ProjectListAdapter adapter)
    {
        hasResults = false;
        this.adapter = adapter;
    }

    /**
     * Android calls this on the UI thread with the output of performFiltering. If values is null,
     * items is left unchanged.
     */
    protected final void publishResults(CharSequence charsequence, android.widget.Filter.FilterResults filterresults)
    {
        if (filterresults.values != null)
        {
            hasResults = true;
            adapter.items = (ArrayList<Milestone>) filterresults.values;
            adapter.notifyDataSetChanged();
        } else
        {
            hasResults = false;
        }
    }

    private boolean getHasResults()
    {
        return hasResults;
    }

    protected final android.widget.Filter.FilterResults performFiltering(CharSequence charsequence)
    {
        String query;
        // Null input counts as an empty query, and an empty query publishes the whole
        // filteredItems list.
        if (charsequence == null)
            query = "";
        else
            query = charsequence.toString().toLowerCase().trim();
        android.widget.Filter.FilterResults filterresults = new android.widget.Filter.FilterResults();
        if (!TextUtils.isEmpty(query))
        {
            ArrayList<Milestone> list1 = new ArrayList<Milestone>();
            // An item matches when any word of its name starts with the query
            for (Milestone obj : adapter.filteredItems) {                
                // Example: query "des" matches "Web Design" through the word "design", but not
                // "Redesign". Names split on single spaces, so a query containing a space matches
                // no word.
                String[] s = obj.name.toLowerCase().split(" ");

                for (int i = 0; i < s.length; i++)
                    if (s[i].startsWith(query) || s[i].equalsIgnoreCase(query))
                    {
                        list1.add(obj);
                        break;
                    }
            }

            filterresults.values = list1;
            filterresults.count = list1.size();
        } else
        {
            filterresults.values = adapter.filteredItems;
            filterresults.count = adapter.filteredItems.size();
        }
        return filterresults;
    }
}
