/*
 * Matches the adapter's suggestion pool against the typed text word by word, then publishes the
 * matches into the adapter and sizes the dropdown to the result count. performFiltering reads
 * owner.allItems, and publishResults writes owner.items and result_count before notifying the
 * adapter.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Filter;

import com.ms.engage.utils.Utility;

import java.util.ArrayList;

public final class AutoCompleteFilter extends Filter
{
	final com.ms.engage.ui.AutoCompleteAdapter owner;

	int result_count = 0;

	public AutoCompleteFilter(com.ms.engage.ui.AutoCompleteAdapter paramAutoCompleteAdapter)
	{
		owner = paramAutoCompleteAdapter;
	}
 
	protected final void publishResults(CharSequence constraint, FilterResults results) 
	{
        // Null values mean nothing matched, so the adapter keeps the list it showed before.
        if (results.values != null) 
        {
     
        	owner.items = (ArrayList<String>) results.values;
            result_count = results.count;
            if(owner.items.size() > 0)
            {
	            // Up to three matches let the dropdown wrap its content, while more fix its height
	            // at 150 scaled to screen density.
	            if(owner.items.size() <= 3)
	            {
	            	if(owner.dropDown != null)
	            		owner.dropDown.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	            }
	            else
	            {
	            	if(owner.dropDown != null)
	            		owner.dropDown.setDropDownHeight(Utility.scaleToDensity(owner.context, 150));
	            }
            }
            
        	owner.notifyDataSetChanged();
        }
    }
 
    protected final FilterResults performFiltering(CharSequence constraint)
    {
    	// A null constraint becomes a space, which trims to empty and so returns the whole pool.
    	String filter = constraint == null? " " : constraint.toString().toLowerCase();

        FilterResults results = new FilterResults();

     	if (!TextUtils.isEmpty(filter.trim()))
		{
			ArrayList<String> tempItem = new ArrayList<String>();
			if(!owner.allItems.isEmpty())
			{
				for (int ii = 0; ii< owner.allItems.size(); ii++)
				{
					String item = owner.allItems.get(ii);
					// Items are split on dots; for "john.smith" and filter "sm", the word "smith"
					// matches.
					String[] words = item.split("\\.");
					if(words != null && words.length == 1 && words[0].startsWith(filter))
					{
						tempItem.add(item);
					}
					else 
					{
						for (int i = 0; i< words.length; i++)
						{
							// Only the filter is lowercased, so startsWith compares against words
							// as stored, but equalsIgnoreCase still lets filter "admin" match the
							// word "Admin".
							if (words[i].startsWith(filter) || words[i].equalsIgnoreCase(filter))
							{
								tempItem.add(item);
								break;
							}
					
						}
					}
				}
			}								
            if (tempItem.size() == 0)
            {
                results.values = null;
                results.count = 0;
            }
            else
            {
                results.values = tempItem;
                results.count = tempItem.size();
            }
        }
        else
        {
			results.values = owner.allItems;
			results.count = owner.allItems.size();
        }
        return results;
    }
}
