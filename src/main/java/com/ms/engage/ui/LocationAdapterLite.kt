/*
 * Feeds a RecyclerView with office locations and can append one footer row after them. A row shows
 * as selected when its id is a key in the shared ChatDataManager selection map, so selection state
 * lives outside the adapter and survives rebinding. Each time the footer view is attached to the
 * window, the adapter calls the load-more listener, so scrolling to the end drives paging while
 * isFooter is true. The action field switches rows between check boxes and radio buttons.
 * Filtering goes through a LocationFilter2 that is created on first use and holds this adapter.
 */
package com.ms.engage.ui

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import com.ms.engage.ResourceIds
import com.ms.engage.widget.recycler.LoadMoreListener
import unnamed.ChatDataManager
import unnamed.OfficeLocationModelLite

internal class LocationAdapterLite constructor(internal val mContext: Activity,
                                               internal var data: List<OfficeLocationModelLite>?,
                                               internal var decorationCallBack: UpdateCallback,
                                               private val loadMoreListener: LoadMoreListener, internal val activity: LocationSelection?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    private val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    internal var isFooter: Boolean = false
    var locationFilter: LocationFilter2? = null
        private set
    /**
     * A value of 1 shows check boxes, and any other value shows radio buttons.
     */
    internal var action = 1
    private val imgWidth: Int

    companion object {
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_FOOTER = 2

        // Copy of the locations currently held in the selection cache
        private val selectedLocation: ArrayList<OfficeLocationModelLite>
            get() {
                val selectedLocation = ArrayList<OfficeLocationModelLite>()
                // Keeps only the map values, so the copy follows the map's iteration order and
                // changing it leaves the cache untouched.
                for ((_, value) in ChatDataManager.selectedLocation)
                    selectedLocation.add(value)

                return selectedLocation
            }
    }

    init {
        val display = mContext.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        // One third of the display width in pixels; for example, a 1080-pixel-wide display gives
        // 360.
        imgWidth = size.x / 3
    }

    fun getData(): List<OfficeLocationModelLite>? = data

    fun setData(teamsList: List<OfficeLocationModelLite>) {
        // Copies the list, so later changes to the caller's list do not alter what the adapter
        // holds.
        this.data = ArrayList(teamsList)
    }

    fun getItem(position: Int): OfficeLocationModelLite? {
        // Returns null for any position past the end, including the footer position, and when
        // there is no data.
        if (data != null && position < data!!.size) return data!![position]
        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == VIEW_TYPE_ITEM) {


            val v = inflater.inflate(mContext.resources.getLayout(ResourceIds.location_lite_item), parent, false)
            return ItemHolder(v)
        }
        val v = LayoutInflater.from(mContext).inflate(ResourceIds.footer_layout, parent, false)
        return FooterHolder2(this@LocationAdapterLite, v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == VIEW_TYPE_ITEM) {

            val vh = holder as ItemHolder


            // Stores the location on the row view, so code that holds only the view can recover
            // its model.
            vh.locationItem.tag = data!![position]
            vh.locationName.text = data!![position].name
            // A new listener object is created on every bind, including rebinds of a recycled row.
            vh.locationItem.setOnClickListener(ItemClickListener6(this@LocationAdapterLite))

            // Multi-select mode shows a check box, single-select a radio button
            if (action == 1) {
                vh.checkBox.visibility = View.VISIBLE
                vh.radioButton.visibility = View.GONE

                // Selection is checked by id, so a row stays checked after rebinding or filtering
                // as long as its id remains in the shared map.
                vh.checkBox.isChecked = ChatDataManager.selectedLocation.containsKey(data!![position].id)
            } else {
                vh.checkBox.visibility = View.GONE
                vh.radioButton.visibility = View.VISIBLE

                vh.radioButton.isChecked = ChatDataManager.selectedLocation.containsKey(data!![position].id)
            }

        }


    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)


        // Item rows never trigger loading, and the footer triggers it again each time it is
        // reattached after scrolling away and back.
        if (holder.itemViewType == VIEW_TYPE_FOOTER) {
            loadMoreListener.onLoadMore()
        }
    }

    /**
     * Uses the position itself as the id and returns 0 when data is null or the position is out of
     * range, so ids change whenever the data changes.
     */
    override fun getItemId(position: Int): Long = if (data != null && position < data!!.size) position.toLong() else 0

    /**
     * Data must not be null here; with isFooter true and 10 locations, the count is 11.
     */
    override fun getItemCount(): Int {
        return if (isFooter) {
            data!!.size + 1
        } else {
            data!!.size
        }
    }

    /**
     * With isFooter true and 10 locations, position 10 is the footer and positions 0 to 9 are
     * items.
     */
    override fun getItemViewType(position: Int): Int {
        if (isFooter) {
            if (position == data!!.size) {
                return VIEW_TYPE_FOOTER
            }
        }
        return VIEW_TYPE_ITEM
    }

    override fun getFilter(): Filter {
        if (locationFilter == null)
            locationFilter = LocationFilter2(this)
        return locationFilter as LocationFilter2
    }

    /**
     * Only stores the mode; visible rows show the new control only after they are next bound.
     */
    fun setActionMode(action: Int) {
        this.action = action
    }
}
