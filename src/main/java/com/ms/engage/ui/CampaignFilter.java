/*
 * Filters the campaign picker's list by word prefix and asks the server for more campaigns when
 * few match. performFiltering builds a new list from adapter.allItems on the filter thread.
 * publishResults then swaps that list into adapter.items, sets hasMore from the count and
 * refreshes the list. When three or fewer results remain and the typed text differs from the last
 * published text, a search request is queued. lastQuery is updated after each publish so the same
 * text is not sent twice in a row.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Filter;

import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import unnamed.ChatDataManager;
import unnamed.HttpRequest;
import unnamed.KeyedVector;
import unnamed.RequestProcessor;
import unnamed.TeamConversation;
import unnamed.TransactionQManager;

final class CampaignFilter extends Filter {
	final IdeaCampaignAdapter adapter;
	/**
	 * Count of the last published result; it decides both hasMore and whether a server search is
	 * sent.
	 */
	int resultCount = 0;
	/**
	 * Text of the previous publish, compared case-insensitively to skip repeated searches; it
	 * starts empty, so the first non-empty query always counts as new.
	 */
	CharSequence lastQuery = "";

    CampaignFilter(IdeaCampaignAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        // A null constraint becomes the empty string, which takes the unfiltered branch below.
        String query = (constraint == null) ? "" : constraint.toString().toLowerCase().trim();

        FilterResults value = new FilterResults();

        if (!TextUtils.isEmpty(query)){
            final KeyedVector<TeamConversation> tempValues = new KeyedVector<>();

            // Each teamId is split on single spaces and matched word by word; e.g. "q3 sales push"
            // matches query "sa" through "sales".
            for (TeamConversation em : adapter.allItems) {
                String name = em.teamId.toLowerCase();
                String[] arrayList = name.split(" ");
                for(int x = 0; x < arrayList.length; x ++){
                    if (arrayList[x].startsWith(query) || arrayList[x].equalsIgnoreCase(query)) {
                        // A matching item whose title is "closed" in any case is left out, yet the
                        // break below still ends the word loop for it.
                        if(!em.title.equalsIgnoreCase("closed")){
                            tempValues.add(em);
                        }
                        break;
                    }
                }
            }

            value.values = tempValues;
            value.count = tempValues.size();
        } else {
            // An empty query shows every item, closed ones included, and hands over the allItems
            // object itself rather than a new list.
            value.values = adapter.allItems;
            value.count = adapter.allItems.size();
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        if(results.values != null){
            adapter.items = (KeyedVector<TeamConversation>) results.values;
            resultCount = results.count;
            // More than 20 results turns on the load-more footer row; 20 or fewer hides it.
            if (resultCount <= 20) {
                adapter.hasMore = false;
            } else {
                adapter.hasMore = true;
            }

            adapter.notifyDataSetChanged();

            if(resultCount <= 3) {
                if(lastQuery != null) {
                    if(constraint.length() > 0){
                        if(!lastQuery.toString().equalsIgnoreCase(constraint.toString())){
                            String query = constraint.toString();
                            // The same activity reference serves as the request processor and as
                            // the Android context.
                            RequestProcessor processor = (RequestProcessor) adapter.campaign.activityRef.get();
                            Context context = (Context) adapter.campaign.activityRef.get();
                            String projectConversationId = adapter.campaign.projectId;

                            if (Utility.isNetworkConnected2(context)) {
                                // The URL carries the encoded query and, when the project id is
                                // non-empty, a conversation id; any spaces left are then replaced
                                // with %20.
                                String searchCampaign = PrefKeys.apiBaseUrl + "campaigns.json?filter=minimal&query=" + Uri.encode(query);
                                if (projectConversationId != null && !projectConversationId.isEmpty())
                                    searchCampaign += "&conversation_id=" + projectConversationId;
                                searchCampaign = searchCampaign.replaceAll(" ", "%20");

                                HttpRequest searchCampaignHttpRequest = new HttpRequest(1, "GET", searchCampaign, Utility.getSessionCookie(), 366, null, ChatDataManager.engageComm, processor, query, 1);
                                // The request goes to the secondary queue, and its response is
                                // delivered to the processor rather than to this filter.
                                TransactionQManager.getInstance().addToSecondaryQueue(searchCampaignHttpRequest);
                            }
                        }
                    }
                }
            }
            // Set on every publish with non-null values, including those above the three-result
            // threshold.
            lastQuery = constraint;
        }
    }
}
