/*
 * Filters the contact list behind ContactsAdapter as the user types a query. Android's Filter
 * calls performFiltering on a worker thread and then hands its result to publishResults, which
 * swaps the adapter's visible items. The search always runs over adapter.filteredItems, so each
 * new query starts from the full set and does not narrow the previous result. The adapter's
 * filtering flag picks the match rule: a substring of the whole label, or a prefix of any
 * space-separated word of it.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.Contact;

public final class FeedFilter extends Filter
{
    final ContactsAdapter adapter;
    /**
     * Records whether the last publish carried a result list; it stays false when results had no
     * values.
     */
    public boolean published = false;
    public FeedFilter(ContactsAdapter contactadapter)
    {
        adapter = contactadapter;
    }

    @Override
    protected final void publishResults(CharSequence charsequence, android.widget.Filter.FilterResults filterresults)
    {
        // With no values the adapter keeps its current items and is not notified.
        if (null != filterresults.values)
        {
        	published = true;
            adapter.items = (ArrayList<Contact>) filterresults.values;
            adapter.notifyDataSetChanged();
        } else
        {
        	published = false;
        }
    }

	private boolean isPublished() {
		return published;
	}

    @Override
    protected final android.widget.Filter.FilterResults performFiltering(CharSequence inputText)
    {
        String constraint;
        if (null == inputText)
        {
            constraint = "";
        } else
        {
            // Lowercased and trimmed, so "  Ann " and "ann" match the same contacts.
            constraint = inputText.toString().toLowerCase().trim();
        }
        android.widget.Filter.FilterResults filterresults = new android.widget.Filter.FilterResults();
        ArrayList<Contact> array = new ArrayList<Contact>();
        
        // An empty or whitespace-only query returns the whole filteredItems list itself rather
        // than a copy.
        if (!TextUtils.isEmpty(constraint))
        {
            Contact g;
            // Substring mode: the query "eam" matches the label "Team Alpha" because "team alpha"
            // contains it.
            if (adapter.filtering)
            {
                Contact g1;
                for (Iterator<Contact> iterator = adapter.filteredItems.iterator(); iterator.hasNext(); 
                	)
                {
                	g = iterator.next();
                    g1 = g;
                    if (g1.label.toLowerCase().contains(constraint))
                    {
                    	array.add(g1);
                    }
                }
                filterresults.values = array;
                filterresults.count = array.size();
            } else
            {
                // Match when any word of the name starts with the query
                String as[];
                int i;
                for (Iterator<Contact> iterator1 = adapter.filteredItems.iterator(); iterator1.hasNext(); 
                	)
                {
                	g = iterator1.next();
                    as = g.label.toLowerCase().split(" ");
                    i = 0;
                    do
                    {
                        if (i >= as.length)
                        {
                            break;
                        }
                        if (as[i].startsWith(constraint) || as[i].equalsIgnoreCase(constraint))
                        {
                            array.add(g);
                            // Stops at the first matching word, so a contact is added at most
                            // once.
                            break;
                        }
                        i++;
                    } while (true);
                }
                filterresults.values = array;
                filterresults.count = array.size();
            }
        } else
        {
            filterresults.values = adapter.filteredItems;
            filterresults.count = adapter.filteredItems.size();
        }
        return filterresults;
    }

    @Override
    public final CharSequence convertResultToString(Object obj)
    {
        // Uses the label as the text shown for a picked result.
        return ((Contact)obj).label;
    }    
    
}
