/*
 * Filters colleagues for @-mention suggestions by matching a typed term against the start of each
 * word of their full names in the adapter's filteredItems. Matches replace the adapter's items and
 * size its dropdown, and a search that finds nothing becomes one placeholder row with id "-100". A
 * short result list for a query without spaces also starts a remote colleague search that answers
 * through the adapter's callback. hasPublished records whether the last pass produced values, and
 * the adapter checks it before taking new items.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Filter;

import com.ms.engage.StringIds;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.Colleague;

public final class MentionFilter extends Filter
{

	public boolean hasPublished = false;

	/**
	 * The last query with every "@" removed, set only when a published constraint contains "@".
	 */
	public CharSequence mentionQuery = "";
	
	private boolean hasResults()
	{
		return hasPublished;
	}
	
	final MentionListAdapter adapter;
	public MentionFilter(final MentionListAdapter mentionListAdapter)
	{
		super();
		this.adapter = mentionListAdapter;
	}
	
	@SuppressWarnings("unchecked")
	protected final void publishResults(final CharSequence constraint, final FilterResults results) {
		// Values are null only when the search term was empty, which clears hasPublished.
		if (results.values != null)
		{
			hasPublished = true;
			
			adapter.items= (ArrayList<Colleague>) results.values;
			
			if(adapter.items.size() > 0)
			{
				// Two rows or fewer let the dropdown wrap its content; more rows fix it at 180
				// units scaled to screen density.
				if(adapter.items.size() <= 2)
				{
					if(adapter.textView != null)
						adapter.textView.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				else
				{
					if(adapter.textView != null)
						adapter.textView.setDropDownHeight(Utility.scaleToDensity(adapter.context, 180));
				}
				adapter.notifyDataSetChanged();
			}
			else
				adapter.notifyDataSetInvalidated();
			
			int countValue = results.count;
			if(constraint.toString().contains("@"))
			{
				mentionQuery = constraint.toString().replaceAll("@", "");
				
				//Add the condition to check whether search is made
				if(countValue <= 3 && mentionQuery.length() > 0 && !mentionQuery.toString().contains(" "))			   
				{
					// Runs when three or fewer rows came back, the placeholder included; for
					// example "@jo" becomes "jo" and, with one placeholder row, is searched
					// remotely.
					RequestUtility.searchColleagues(mentionQuery.toString(), adapter.callback, adapter.context, adapter.mentionEnabled, "");
				}
			}
		} 
		else
			hasPublished = false;
	}
	
	protected final FilterResults performFiltering(final CharSequence constraint) {
		final FilterResults result = new FilterResults();
		// an empty constraint yields no values, otherwise match
		String searchTerm = constraint == null ? "" : constraint.toString().toLowerCase();
		// Every "@" is stripped, so "@Ann" searches for "ann".
		if(searchTerm.contains("@"))
			searchTerm = searchTerm.replaceAll("@", "");
		if (!TextUtils.isEmpty(searchTerm)) {
			final ArrayList<Colleague> tempList = new ArrayList<Colleague>();
			for (final Colleague contact : adapter.filteredItems) {
				String name = contact.fullName.toLowerCase();
				String[] nameSeperation = name.split(" ");
				// The break adds a contact at most once, and only with a displayName that is
				// non-empty and not the text "null"; "ann lee" matches "le" on its second word.
				for (int j = 0; j < nameSeperation.length; j++) {
					if((nameSeperation[j].startsWith(searchTerm) || nameSeperation[j].equalsIgnoreCase(searchTerm))) 					
					{
						if (contact.displayName != null && !contact.displayName.equalsIgnoreCase("null") && contact.displayName.length()>0)
						{
							tempList.add(contact);
							break;
						}
					}
				}
			}
			
			// The placeholder is added only when there were candidates but none matched.
			if(!adapter.filteredItems.isEmpty() && tempList.isEmpty())
			{
				tempList.add(new Colleague("-100", adapter.context.getString(StringIds.no_result_found)));
			}
			result.values = tempList;
			result.count = tempList.size();
		}
		return result;
	}
	public final CharSequence convertResultToString(final Object resultValue) {
		Colleague contact = (Colleague)resultValue;
		// The placeholder inserts empty text; other rows insert their displayName.
		if(contact.id.equals("-100"))
			return "";
		return contact.displayName;
	}

}
