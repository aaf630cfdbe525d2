/*
 * Narrows a DocumentAdapter's items to those matching a typed query, and asks the server for
 * matching files when few local matches remain. performFiltering keeps each item whose name has a
 * space-separated word starting with the lowercased query, or keeps every item when the query is
 * blank. publishResults puts the result into adapter.items and refreshes the list, and it may
 * queue a GET search. lastQuery holds the previous constraint, so the same search is not sent
 * twice in a row.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Filter;

import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.HashMap;
import java.util.Vector;

import unnamed.BaseItem;
import unnamed.ChatDataManager;
import unnamed.HttpRequest;
import unnamed.RequestProcessor;
import unnamed.TransactionQManager;

public final class FileFilter extends Filter {
    final DocumentAdapter adapter;
    /**
     * Keeps its value between calls, so when results.values is null the previous count still
     * decides whether a remote search is sent.
     */
    int resultCount = 0;
    /**
     * FileHeaderViewHolder also reads this to pick the search header text.
     */
    public CharSequence lastQuery = "";

    public FileFilter(DocumentAdapter adapterRef) {
        super();
        adapter = adapterRef;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        // A null constraint becomes empty and takes the branch that keeps every item.
        String query = constraint == null ? "" : constraint.toString().toLowerCase();
        FilterResults results = new FilterResults();
        Vector<BaseItem> filtered = new Vector<>();
        
        if (!TextUtils.isEmpty(query.trim())) {
            // adapter.items is replaced on each publish, so every later filter runs over the
            // previous result.
            if (!adapter.items.isEmpty()) {
                for (int i = 0; i < adapter.items.size(); i++) {
                    BaseItem item = adapter.items.get(i);
                    // Example: the query "rep" matches "Q3 Report.pdf" because the word
                    // "report.pdf" starts with it, while "port" matches no word.
                    String[] nameParts = item.name.toLowerCase().split(" ");
                    
                    for (int j = 0; j < nameParts.length; j++) {
                        if (!nameParts[j].startsWith(query) && !nameParts[j].equalsIgnoreCase(query)) {
                            continue;
                        }
                        filtered.add(adapter.items.get(i));
                        // Stops at the first matching word so that an item is added only once.
                        break;
                    }
                }
            }
            results.values = filtered;
            results.count = filtered.size();
        } else {
            filtered.addAll(adapter.items);
            results.values = filtered;
            results.count = adapter.items.size();
        }
        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        if (results.values != null) {
            adapter.items = (Vector<BaseItem>)results.values;
            resultCount = results.count;
            // An empty result turns on the adapter footer, and nothing in this method turns it off
            // again.
            if (resultCount == 0) {
                adapter.setShowFooter(true);
            }
        }
        adapter.notifyDataSetChanged();
        
        // A remote search runs only when at most two items matched, the category is not "Offline
        // Files", and the query differs from the last one. For example, typing "rep" then "repo"
        // with one match queues a request, but publishing "repo" again does not.
        if (resultCount <= 2 && !adapter.category.equalsIgnoreCase("Offline Files") && lastQuery != null) {
            if (lastQuery.length() > 0 || constraint.length() > 0) {
                if (!lastQuery.toString().equalsIgnoreCase(constraint.toString())) {
                    RequestProcessor processor = adapter.callback;
                    String searchString = constraint.toString();
                    Context context = adapter.contextRef.get();
                    String category = adapter.category;
                    boolean checkMode = adapter.checkMode;
                    
                    if (Utility.isNetworkConnected2(context)) {
                        // Encoded so that characters like '&' or '#' stay inside the search value
                        String encodedSearch = Uri.encode(searchString);
                        // Category "0" searches all files with a limit of 50. Any other value is
                        // used as a folder id to search that folder, newest first, with folders
                        // included.
                        String url = category.equalsIgnoreCase("0")
                            ? PrefKeys.baseUrl + "files.json?search=" + encodedSearch + "&limit=50"
                            : PrefKeys.baseUrl + "folders/" + category + "/files.json?include_folders=1&list_view=1&order_by=updated_at&order=desc&search=" + encodedSearch;
                        
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("isShareFlow", checkMode);
                        params.put("searchString", searchString);
                        params.put("searchDocID", category);
                        
                        // The params map travels with the request, and the adapter's callback
                        // processes the response from the secondary queue.
                        HttpRequest request = new HttpRequest(
                            "GET", url, Utility.getSessionCookie(), 325, 
                            new String[1], ChatDataManager.engageComm, processor, params
                        );
                        TransactionQManager.getInstance().addToSecondaryQueue(request);
                    }
                }
            }
        }
        // Recorded even when no request was sent, so the next publish compares against this
        // constraint.
        lastQuery = constraint;
    }
}
