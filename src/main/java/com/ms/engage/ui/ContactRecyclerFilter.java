/*
 * Filters a ContactRecyclerAdapter's rows by a typed query and, when few rows match, asks the
 * server for more. performFiltering scans allItems word by word off the main thread.
 * publishResults puts the matches into the adapter and refreshes it, and tells
 * ChatDataManager.cpoHandler when the query was cleared. With three or fewer matches while online,
 * it sends one search per new query. lastQuery holds the previous query, so repeating it in any
 * letter case sends nothing.
 */
package com.ms.engage.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Filter;

import com.ms.engage.Engage;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.HttpRequest;
import unnamed.PageItem;
import unnamed.RequestProcessor;
import unnamed.TransactionQManager;

public final class ContactRecyclerFilter extends Filter {

    final ContactRecyclerAdapter adapter;

    int resultCount = 0;
    CharSequence lastQuery = "";

    public ContactRecyclerFilter(ContactRecyclerAdapter p_Adapter) {
        super();
        adapter = p_Adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        String query = (constraint == null) ? "" : constraint.toString().toLowerCase();
        FilterResults result = new FilterResults();
        if (!TextUtils.isEmpty(query.trim())) {
            Vector<PageItem> items = new Vector<>();
            if (!adapter.allItems.isEmpty()) {
                for (int i = 0; i < adapter.allItems.size(); i++) {
                    PageItem item = adapter.allItems.get(i);
                    String[] parts = item.displayName.toLowerCase().split(" ");
                    for (int j = 0; j < parts.length; j++) {
                        // Each space-separated word is tested on its own, so a query containing a
                        // space, such as "jo sm" or "jo ", matches no row.
                        if (parts[j].startsWith(query) || parts[j].equalsIgnoreCase(query)) {
                            items.add(item);
                            break;
                        }
                    }
                }
            }
            result.values = items;
            result.count = items.size();
        } else {
            // A blank query restores the full list as the same vector, not a copy.
            result.values = adapter.allItems;
            result.count = adapter.allItems.size();
        }
        return result;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {

        if (results.values != null) {
            adapter.items = (Vector<PageItem>) results.values;
            resultCount = results.count;
        }

        adapter.refresh();
        // The handler is told only when the trimmed query is empty.
        if (ChatDataManager.cpoHandler != null) {
            if (constraint.toString().trim().isEmpty()) {
                ChatDataManager.cpoHandler.onSearchCleared();
            }
        }
        // Few local matches trigger a server search: a query matching 2 rows sends one, while a
        // query matching 4 does not.
        if (resultCount <= 3) {
            adapter.filterText = "";

            if (!Engage.isOffline && lastQuery != null && constraint.length() > 0) {
                if (!lastQuery.toString().equalsIgnoreCase(constraint.toString())) {

                    // Project screens use the shared team search. Other screens queue their own
                    // GET for up to 250 teams on the secondary transaction queue, with the query
                    // URL-encoded.
                    if (adapter.contextRef.get() instanceof SelectProjects) {
                        RequestUtility.searchTeams(adapter.filterText, constraint.toString(), adapter.callback, adapter.contextRef.get(), true);
                    } else {
                        String query = constraint.toString();
                        RequestProcessor reqProcessor = adapter.callback;
                        String request_url = PrefKeys.serverUrl + "conversations/get_teams_colleagues.json?limit=250&search_type=teams&search_query=" + Uri.encode(query) + "&sub_type=A";

                        HttpRequest teamsRequest = new HttpRequest(1, "GET", request_url,
                                Utility.getSessionCookie(), 423, null,
                                ChatDataManager.engageComm, reqProcessor, query, 1);
                        TransactionQManager.getInstance().addToSecondaryQueue(teamsRequest);
                    }
                }
            }
        }
        // Updated after the check, so each comparison is against the query published before it.
        lastQuery = constraint;
    }

}
