/*
 * Filters the adapter's office locations by the typed text, matching it against each word of a
 * location's "name" field. performFiltering builds the match list from adapter.locatonList, then
 * publishResults swaps that list into the adapter and refreshes the view. When three or fewer
 * matches were kept and the host activity is not an AssociateLocationView, a server lookup for the
 * same text is also queued, with the activity acting as RequestProcessor.
 */
package com.ms.engage.ui

import android.text.TextUtils
import android.widget.Filter
import com.ms.engage.utils.PrefKeys
import com.ms.engage.utils.Utility
import java.net.URLEncoder
import java.util.Locale
import unnamed.ChatDataManager
import unnamed.HttpRequest
import com.ms.engage.model.OfficeLocationModel
import unnamed.RequestProcessor
import unnamed.TransactionQManager

class LocationFilter(private val adapter: LocationAdapter) : Filter() {
    /**
     * Match count of the last published result, kept across calls; it stays unchanged when
     * results.values is null.
     */
    private var count = 0
    private var oldConstraint: CharSequence? = ""

    override fun performFiltering(charSequence: CharSequence?): FilterResults {
        val query = charSequence?.toString()?.lowercase(Locale.getDefault()) ?: ""
        val filteredList = ArrayList<OfficeLocationModel>()
        // Trims characters at or below space, so "  pune " becomes "pune"; a query of only spaces
        // counts as empty and keeps the full list.
        val trimmedQuery = query.trim { it <= ' ' }
        val results = FilterResults()
        val locationList = adapter.locatonList!!
        if (!TextUtils.isEmpty(trimmedQuery)) {
            if (locationList.isNotEmpty()) {
                var i = 0
                while (i < locationList.size) {
                    val item = locationList[i]
                    // If no "name" field exists, toString on the null value gives "null", and that
                    // text is what gets matched.
                    val locData = item?.fields?.firstOrNull { it.key == "name" }?.value.toString().lowercase(Locale.getDefault())
                    val locNameArray = locData.split(" ").dropLastWhile { it.isEmpty() }
                    for (j in locNameArray.indices) {
                        val eachWord = locNameArray[j]
                        // Any single word containing the query is enough, e.g. "un" matches "New
                        // Pune" through "pune"; the break adds each location only once.
                        if (eachWord.contains(trimmedQuery, false) || eachWord.startsWith(trimmedQuery, true)) {
                            filteredList.add(item)
                            break
                        }
                    }
                    i++
                }
            }
        } else {
            filteredList.addAll(locationList)
        }
        results.values = filteredList
        results.count = filteredList.size
        return results
    }

    override fun publishResults(constraint: CharSequence, results: FilterResults) {
        if (results.values != null) {
            @Suppress("UNCHECKED_CAST")
            adapter.locatonList = results.values as ArrayList<OfficeLocationModel>
            count = results.count
        }
        if (constraint.isNotEmpty()) {
            adapter.isFooter = false
        }
        adapter.notifyDataSetChanged()
        // Few local matches: ask the server for more locations
        if (count <= 3 && adapter.activity !is AssociateLocationView) {
            // This cast throws if the host activity does not implement RequestProcessor.
            val requestProcessor = adapter.activity as RequestProcessor
            getOfficeLocation(constraint.toString(), requestProcessor)
        }
        oldConstraint = constraint
    }

    private fun getOfficeLocation(query: String, requestProcessor: RequestProcessor) {
        val urlBuilder = StringBuilder()
        // The query is URL-encoded as UTF-8, so "new york" is sent as "new+york".
        urlBuilder.append(PrefKeys.baseUrl).append("v2/office_locations/get_office_location_list?query=").append(URLEncoder.encode(query, "UTF-8"))
        // When offline, no request is queued.
        if (Utility.isNetworkConnected2(adapter.mContext)) {
            TransactionQManager.getInstance().addToSecondaryQueue(
                HttpRequest(
                    1, "GET", urlBuilder.toString(), Utility.getSessionCookie(),
                    461,
                    null,
                    ChatDataManager.engageComm, requestProcessor, query, 1
                )
            )
        }
    }

}
