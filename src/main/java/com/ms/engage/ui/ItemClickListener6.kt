package com.ms.engage.ui

import android.view.View
import com.ms.engage.R
import com.ms.engage.widget.OCCustomMultiAutoCompleteTextView
import unnamed.OfficeLocationModelLite

/**
 * A tapped location row: its location (the row's tag) is added to or removed from the selection
 * field of the location screen, as a tap on the screen's own location rows does.
 */
internal class ItemClickListener6(private val adapter: LocationAdapterLite) : View.OnClickListener {
    override fun onClick(v: View) {
        val location = v.tag as OfficeLocationModelLite
        val field = adapter.activity?.findViewById<View>(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView?
        // The adapter's action mode goes as the position: 0 (single select) replaces the chips.
        field?.onLocationItemClick(location, adapter.action)
        adapter.notifyDataSetChanged()
    }
}
