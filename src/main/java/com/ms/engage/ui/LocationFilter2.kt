/*
 * Filters a list of location chips by the typed text and shows the matches in a
 * LocationAdapterLite. performFiltering builds the matches from a snapshot of the adapter's data,
 * and publishResults writes them back into the adapter and refreshes its views. The count and
 * oldConstraint fields carry state from one publish to the next pass. When a non-blank search
 * leaves three or fewer matches, publishResults also queues a server search through the hosting
 * activity.
 */
package com.ms.engage.ui

import android.widget.Filter
import com.ms.engage.utils.PrefKeys
import com.ms.engage.utils.Utility
import unnamed.ChatDataManager
import unnamed.HttpRequest
import unnamed.LocationChip
import unnamed.RequestProcessor
import unnamed.TransactionQManager
import java.net.URLEncoder
import java.util.Locale

/**
 * Each pass filters the list the search started from (the adapter's list while no search was
 * applied); publishResults puts the matches into the adapter.
 */
internal class LocationFilter2(private val adapter: LocationAdapterLite) : Filter() {
    /**
     * Match count from the last published results; it is kept unchanged when results.values is
     * null.
     */
    private var count = 0
    /**
     * Constraint applied by the last publishResults; a blank value makes the next pass take a
     * fresh snapshot.
     */
    var oldConstraint: CharSequence? = ""
        private set
    /**
     * Copy of the adapter's list that all passes of one search filter, so narrowing a query never
     * works on already filtered data.
     */
    private var source: List<LocationChip>? = null

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val query = constraint?.toString()?.trim()?.lowercase(Locale.getDefault()) ?: ""
        val filterResults = FilterResults()
        val filteredList = ArrayList<LocationChip>()
        // Refreshed only at the start of a search, because by then adapter.data holds the filtered
        // list; adapter.data must not be null here.
        if (source == null || oldConstraint.toString().trim { it <= ' ' }.isEmpty()) source = ArrayList(adapter.data!!)
        val all = source!!
        if (query.trim { it <= ' ' }.isNotEmpty()) {
            if (all.isNotEmpty()) {
                val locationList = all
                val locListSize = locationList.size
                for (i in 0..<locListSize) {
                    val locChipName = locationList[i].name.toString().lowercase(Locale.getDefault())
                    // Splits on single spaces, so "New York Office" with query "york" matches
                    // through its second word, while a query with a space, such as "new york",
                    // matches no single word.
                    val words = locChipName
                        .split(" ")
                        .dropLastWhile { it.isEmpty() }
                    // A location matches when any word of its name contains the query
                    for (word in words) {
                        if (word.contains(query)) {
                            filteredList.add(locationList[i])
                            break
                        } else if (word.equals(query, ignoreCase = true)) {
                            filteredList.add(locationList[i])
                            break
                        }
                    }
                }
            }
        } else {
            // A blank query keeps every chip of the snapshot.
            for (location in all)
                filteredList.add(location)
        }
        filterResults.values = filteredList
        filterResults.count = filteredList.size
        return filterResults
    }

    override fun publishResults(constraint: CharSequence, results: FilterResults) {
        if (results.values != null) {
            // values always holds the ArrayList built in performFiltering.
            adapter.data = results.values as ArrayList<LocationChip>
            count = results.count
        }
        // The adapter footer is turned off for any non-empty constraint and is not turned back on
        // here.
        if (constraint.isNotEmpty())
            adapter.isFooter = false
        // the listener reads the constraint now applied (a cleared search brings the whole list back)
        oldConstraint = constraint
        if (constraint.toString().trim { it <= ' ' }.isEmpty())
            ChatDataManager.locationFilterListener?.onFilterTextChange()
        adapter.notifyDataSetChanged()
        adapter.decorationCallBack?.setupPopup()
        // Few local matches: also search the server
        if (count <= 3 && constraint.trim().isNotEmpty()) {
            val searchText = constraint.toString().trim()
            // The hosting activity must implement RequestProcessor, or this cast throws.
            val requestProcessor = adapter.activity as RequestProcessor
            if (Utility.isNetworkConnected(adapter.mContext)) {
                val sb = StringBuilder()
                val base = PrefKeys.baseUrl
                sb.append(base)
                sb.append("v2/office_locations/get_list_with_search?query=" + URLEncoder.encode(searchText, "UTF-8"))
                val url = sb.toString()
                val httpRequest = HttpRequest(1, "GET", url, Utility.getSessionCookie(), 470, null, ChatDataManager.engageComm, requestProcessor, searchText, 1)
                // The request is only queued; nothing is sent while the device is offline.
                TransactionQManager.getInstance().addToSecondaryQueue(httpRequest)
            }
        }
    }
}
