/*
 * Narrows an ItemListAdapter2's PageItems to those whose name has a word starting with the typed
 * text. As with any android Filter, performFiltering builds the result off the UI thread from the
 * adapter's originalItems, and publishResults then puts it into the adapter's items and redraws.
 * resultsPublished records whether the last publish carried a list.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;

import unnamed.PageItem;

public final class ItemFilter2 extends Filter
{
	  public boolean resultsPublished = false;

    final ItemListAdapter2 adapter;

    public ItemFilter2(ItemListAdapter2 filterablearrayadapter)
    {
        adapter = filterablearrayadapter;
    }

    protected final void publishResults(CharSequence charsequence, android.widget.Filter.FilterResults filterresults)
    {
        if(filterresults.values != null) {
        	resultsPublished =true;
            adapter.items = (ArrayList<PageItem>)filterresults.values;
            adapter.notifyDataSetChanged();
        }
        else {
        	resultsPublished =false;
        }
    }

    private boolean isResultsPublished()
    {
        return resultsPublished;
    }

    protected final android.widget.Filter.FilterResults performFiltering(CharSequence charsequence)
    {
        String query;
        if(charsequence == null)
            query = "";
        else
            query = charsequence.toString().toLowerCase().trim();
        android.widget.Filter.FilterResults filterresults = new android.widget.Filter.FilterResults();
        if(TextUtils.isEmpty(query))
        {
            // An empty or null query hands back originalItems itself, so items and originalItems
            // then share one list.
            filterresults.values = adapter.originalItems;
            filterresults.count = adapter.originalItems.size();
        } else
        {
            ArrayList arraylist = new ArrayList();
            for(PageItem pageitem : adapter.originalItems)
            {
                // Example: query " AL " becomes "al"; "Team Alpha" splits into "team" and "alpha",
                // which starts with "al", so the item is added once and the word loop stops.
                String words[] = pageitem.displayName.toLowerCase().split(" ");
                for(String word : words)
                {
                    if(word.startsWith(query) || word.equalsIgnoreCase(query))
                    {
                        arraylist.add(pageitem);
                        break;
                    }
                }
            }

            filterresults.values = arraylist;
            filterresults.count = arraylist.size();
        }
        return filterresults;
    }

    public final CharSequence convertResultToString(Object obj)
    {
        return ((PageItem)obj).displayName;
    }
}
