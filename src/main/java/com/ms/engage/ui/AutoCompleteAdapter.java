/*
 * Supplies suggestion strings to an AutoCompleteTextView and leaves matching to
 * AutoCompleteFilter, which reads allItems and replaces items with each result. getCount and
 * getItem read items, so the dropdown shows the latest filter result.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import java.util.ArrayList;

public final class AutoCompleteAdapter extends ArrayAdapter
{
	Context context;
	ArrayList<String> items = new ArrayList<String>();
	ArrayList<String> allItems = null;
	private AutoCompleteFilter filter;
	AutoCompleteTextView dropDown = null;

    public AutoCompleteAdapter(Context context, int textViewResourceId, ArrayList<String> itemList, AutoCompleteTextView dropDown)
    {
		super(context, textViewResourceId, itemList);
		this.context = context;
		items = itemList;
		// allItems is a separate copy, so replacing items with filter results never shrinks the
		// pool that later filters search.
		allItems = new ArrayList<String>(items);
		this.dropDown = dropDown;
	}
 
	public int getCount() 
	{
		return items.size();
	}

	private String getItemText(int pos)
	{
		return items.get(pos);
	}
 
	public Object getItem(int pos)
	{
		return items.get(pos);
	}

    /**
	 * Add the items specified to the adapter's pool of available items
	 * @param itemsToAdd the items to add
	 */
	private void addItems(ArrayList<String> itemsToAdd)
	{
		if (itemsToAdd != null)
		{
			if (items == null) {
				items = new ArrayList<String>();
			}

			items.addAll(itemsToAdd);
			// After an add, allItems and items are the same list object.
			allItems = items;

			notifyDataSetChanged();
		}
	}
 
    public AutoCompleteFilter obtainFilter() 
    {
        // The filter is created on first use and the same one is returned to every later getFilter
        // call.
        if (filter == null)
        {
            filter = new AutoCompleteFilter(this);
        }
        return filter;
    } 
 
    public Filter getFilter()
    {
        return obtainFilter();
    }
}
