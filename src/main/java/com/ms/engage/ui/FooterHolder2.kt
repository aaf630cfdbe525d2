/*
 * Holds the footer row of the location list and sets its text once, from a string resource loaded
 * through the owning adapter's activity.
 */
package com.ms.engage.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.ms.engage.StringIds
import com.ms.engage.ViewIds2

internal class FooterHolder2(private val locationAdapter: LocationAdapterLite, itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val footerTxt: TextView = itemView.findViewById(ViewIds2.footer_txt) as TextView

    init {
        footerTxt.text = locationAdapter.mContext.getString(StringIds.footer_text)
    }
}
