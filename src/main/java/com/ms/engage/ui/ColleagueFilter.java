/*
 * Filters a TeamShareAdapter's colleagues by display name and, when few local matches come back
 * for a new query, asks the server for more. performFiltering reads owner.itemsCopy or the
 * colleague cache. publishResults stores the result in owner.items and may replace itemsCopy. It
 * then updates the chat handler, may send a search, records lastQuery and refreshes the adapter.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Filter;

import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.util.Vector;

import unnamed.ActivityContext;
import unnamed.ApiRequest;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.RequestManager;
import unnamed.RequestProcessor;

public final class ColleagueFilter extends Filter
{
    final com.ms.engage.ui.TeamShareAdapter owner;
	/**
	 * Holds the trimmed text of the last published query; a server search is sent only when the
	 * new query differs from it, ignoring case.
	 */
	String lastQuery = "";
	
	  public ColleagueFilter(com.ms.engage.ui.TeamShareAdapter paramTeamShareAdapter)
	  {
		owner = paramTeamShareAdapter;
	  }

	// Invoked in a worker thread to filter the data according to the constraint.
	@SuppressWarnings("unchecked")
	protected final FilterResults performFiltering(CharSequence query) 
	{
		String filter = "";
		if (query == null)
			filter = "";
		else
			filter = query.toString().trim().toLowerCase();

		FilterResults filterResults = new FilterResults();
		if (!TextUtils.isEmpty(filter))
		{
			Vector<Colleague> tempUserItem = new Vector<Colleague>();
			int numberOfItems = owner.itemsCopy.size();
			
			for (int filterItem = 0; filterItem < numberOfItems; filterItem++)
			{
				Colleague currentUserItem = owner.itemsCopy.get(filterItem);
								
				// With pendingReset, the name only has to contain the filter somewhere; otherwise
				// some word of the name must start with it. For "mary ann lee" and filter "ry",
				// the first mode matches and the second does not.
				if(owner.pendingReset)
				{		
					if (currentUserItem.displayName.toLowerCase().contains(filter.toLowerCase()))
						tempUserItem.add(currentUserItem);
				}
				else
				{
					if (currentUserItem != null)
					{
						// Names are lowercased and split on spaces, so "Mary Ann" matches filter
						// "an" through its second word.
						String[] words = currentUserItem.displayName.toLowerCase().split(" ");
						int wordCount = words.length;
						for (int i = 0; i< wordCount; i++)
						{
							if (words[i].startsWith(filter) || words[i].equalsIgnoreCase(filter))
							{
								tempUserItem.add(currentUserItem);
								break;
							}
						}
				
					}
				}
				
			}
			filterResults.values = tempUserItem;
			filterResults.count = tempUserItem.size();
		}
		else
		{
			if(owner.flagged)
			{
				// empty filter: show the whole colleague list
				ChatDataManager.addContactsToCache(ColleagueCache.changedList);
				filterResults.values = new Vector<Colleague>(ColleagueCache.changedList);
				filterResults.count = ColleagueCache.changedList.size();
			}
			else
			{
				// Without flagged, an empty filter returns the itemsCopy list itself, not a copy.
				filterResults.values = owner.itemsCopy;
				filterResults.count = owner.itemsCopy.size();
			}
		}

		return filterResults;
	}

    @SuppressWarnings("unchecked")
	protected final void publishResults(CharSequence query, FilterResults results)
    {
    	if (results.values != null)
    	{
			owner.items = (Vector<Colleague>) results.values;
			
			// When flagged, itemsCopy becomes a copy of this result, so the next query is filtered
			// within it.
			if(owner.flagged)
			{
				owner.itemsCopy = new Vector<Colleague>();
				owner.itemsCopy.addAll(owner.items);
			}
			
			// sectionTypes gets one slot per colleague shown.
			owner.sectionTypes = (null == owner.items) ? null : new int[owner.items.size()];
			
    	}

    	if(null != ChatDataManager.cpoHandler)
    		ChatDataManager.cpoHandler.update();

        // few local matches for a new query: also search on the server
        if (results.count <= 10 && lastQuery != null && query.length() > 0 && !lastQuery.toString().trim().equalsIgnoreCase(query.toString().trim()))
    	{
            // The colleague-team share screen queues its own request of up to 250 results on the
            // secondary queue; other flagged screens go through RequestUtility.searchColleagues.
            if(owner.contextRef.get() instanceof com.ms.engage.ui.MAColleagueTeamShare)
            {
                String queryStr 	= query.toString().trim();
                RequestProcessor context = owner.listener;
                String url			= PrefKeys.SERVER_URL+ "conversations/get_teams_colleagues.json?limit=250&search_type=colleagues&search_query="+Uri.encode(queryStr)+"&sub_type=A";
                ApiRequest request	= new ApiRequest(1, "GET", url, Utility.getSessionCookie(), 424, null, ChatDataManager.engageComm, context, queryStr, 1);
                RequestManager.getInstance().addToSecondaryQueue(request);
            }
            else if(owner.flagged)
                RequestUtility.searchColleagues(query.toString().trim(), owner.listener, owner.contextRef.get(), true, "");
    	}
    	// The query is recorded whether or not a search was sent, so publishing the same text
    	// again sends nothing more.
    	lastQuery = query.toString().trim();
        owner.refresh();
    }
}
