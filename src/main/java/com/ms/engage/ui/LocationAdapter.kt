/*
 * Shows office locations in a RecyclerView as cards, with an optional last footer row that asks
 * for the next page. Each card is built at bind time from the location's field list. An image
 * field sets a picture whose aspect ratio is fitted once Fresco reports its size, a name field
 * sets the title, and other field types add label and value rows to the card's additional
 * container. Clicks on cards and user rows go to the supplied listener, while OLT rows go to the
 * activity. The isFooter flag and the list size together set the item count and the footer
 * position, so the list must be non-null before the RecyclerView asks for either.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Animatable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.ms.engage.ColorIds
import com.ms.engage.ResourceIds
import com.ms.engage.StringIds
import com.ms.engage.ViewIds2
import com.ms.engage.model.OfficeLocationModel
import com.ms.engage.utils.PrefKeys
import com.ms.engage.widget.recycler.LoadMoreListener

/**
 * The adapter also provides a filter, and setData swaps in a new list. setData sends no change
 * notice itself.
 */
@Suppress("DEPRECATION")
class LocationAdapter(
    internal val mContext: Activity,
    internal var locatonList: List<OfficeLocationModel>?,
    private val onClickListener: View.OnClickListener,
    private val loadMoreListener: LoadMoreListener,
    internal val activity: EngageBaseActivity?,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Inflates item, UT and link rows, while footer and OLT rows use LayoutInflater.from.
     */
    private val mInflater: LayoutInflater = mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    private var loading = false
    /**
     * When true, one row past the last location is the footer, so 10 locations give 11 items and
     * position 10 is the footer.
     */
    var isFooter = false
    private val imgWidth: Int

    companion object {
        /**
         * Any view type other than TYPE_ITEM is created as a footer holder.
         */
        private const val TYPE_ITEM = 1
        private const val TYPE_FOOTER = 2
    }

    init {
        val display = mContext.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        imgWidth = size.x / 3
    }

    private fun getItem(position: Int): OfficeLocationModel? = locatonList?.takeIf { position < it.size }?.get(position)

    fun setData(list: List<OfficeLocationModel>) {
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        this.locatonList = ArrayList(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_ITEM -> LocationItemHolder(mInflater.inflate(mContext.resources.getLayout(ResourceIds.location_item), parent, false))
        else -> FooterHolder(LayoutInflater.from(mContext).inflate(ResourceIds.footer_layout, parent, false))
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only item rows are bound, because the footer's text is set when its holder is created.
        when (holder.getItemViewType()) {
            TYPE_ITEM -> {
                val locationHolder = holder as LocationItemHolder
                // Holders are reused, so rows, image and title from an earlier location are
                // cleared first; without this a recycled card would show stale rows.
                locationHolder.additional.removeAllViews()
                locationHolder.locationImg.setVisibility(View.GONE)
                locationHolder.title.setVisibility(View.GONE)
                // The tag keyed by locationItem holds the name and is reset so a location with no
                // name field keeps no old name. The plain tag holds the whole model for the click
                // listener.
                locationHolder.itemView.findViewById<View>(ViewIds2.locationItem).setTag(ViewIds2.locationItem, null)
                locationHolder.itemView.findViewById<View>(ViewIds2.locationItem).setOnClickListener(onClickListener)
                locationHolder.itemView.findViewById<View>(ViewIds2.locationItem).tag = locatonList!![position]

                // Each field takes only the first branch it matches, in this order: image type,
                // key "name", OLT, UT, then any single-valued field. An image field keyed "name"
                // therefore only sets the picture.
                for (detail in locatonList?.get(position)!!.fields) {

                    if (detail.type.equals("image", ignoreCase = true)) {
                        // setImageURI starts the load, then setImageRatio replaces the controller
                        // with one that reports the final size.
                        locationHolder.locationImg.setImageURI("${detail.value}")
                        locationHolder.locationImg.setVisibility(View.VISIBLE)

                        setImageRatio(locationHolder.locationImg, "${detail.value}")
                    } else if (detail.key.equals("name", ignoreCase = true)) {
                        locationHolder.title.text = "${detail.value}"
                        locationHolder.title.setVisibility(View.VISIBLE)
                        locationHolder.itemView.findViewById<View>(ViewIds2.locationItem)
                            .setTag(ViewIds2.locationItem, "${detail.value}")
                    } else if (detail.type.equals("OLT", ignoreCase = true)) {

                        // The string template turns a null value into the text "null", so only an
                        // empty string skips this row.
                        val strOLT = "${detail.value}"
                        if (strOLT.isNotEmpty()) {
                            val rowView = LayoutInflater.from(context).inflate(ResourceIds.location_detail_row, null)
                            val title = (rowView.findViewById<View>(ViewIds2.label) as TextView)
                            title.text = "" + detail.label + " :"
                            // The two-argument fromHtml exists from API 24, and older devices use
                            // the one-argument form. Wrapping in u tags underlines the value like
                            // a link.
                            if (Build.VERSION.SDK_INT >= 24) {
                                (rowView.findViewById<View>(ViewIds2.value) as TextView).text = Html.fromHtml("<u>$strOLT</u>", Html.FROM_HTML_MODE_LEGACY)
                            } else {
                                @Suppress("DEPRECATION") (rowView.findViewById<View>(ViewIds2.value) as TextView).text = Html.fromHtml("<u>$strOLT</u>")
                            }
                            (rowView.findViewById<View>(ViewIds2.value) as TextView).setTextColor((ContextCompat.getColor(context, ColorIds.link_color)))
                            // The value view carries the location id as its plain tag and the OLT
                            // text under the value key, so the activity's click handler can read
                            // both. The activity must implement View.OnClickListener or this cast
                            // throws.
                            rowView.findViewById<View>(ViewIds2.value).tag = locatonList?.get(position)!!.id
                            rowView.findViewById<View>(ViewIds2.value).setTag(ViewIds2.value, strOLT)
                            rowView.findViewById<View>(ViewIds2.value).setOnClickListener(activity as View.OnClickListener?)
                            locationHolder.additional.addView(rowView)
                        }
                    } else if (detail.type.equals("UT", ignoreCase = true)) {
                        val `object` = detail.value
                        // A UT field is shown only when it is multiple and holds an ArrayList: a
                        // label row with its value hidden, then one row per user map.
                        if (detail.isMultiple && `object` is ArrayList<*>) {
                            if (`object`.isNotEmpty()) {
                                val rowView = mInflater.inflate(ResourceIds.location_detail_row, null)
                                val title = (rowView.findViewById<View>(ViewIds2.label) as TextView)
                                title.text = "" + detail.label + " :"
                                rowView.findViewById<View>(ViewIds2.value).visibility = View.GONE
                                locationHolder.additional.addView(rowView)

                                if (detail.value is ArrayList<*>) {
                                    @Suppress("UNCHECKED_CAST")
                                    val allUserTags = detail.value as ArrayList<HashMap<*, *>>
                                    // Each map gives name, thumbnail and id, and the id string
                                    // becomes the row tag read by onClickListener. A missing key
                                    // shows as "null".
                                    for (maps in allUserTags) {
                                        val rowView1 = mInflater.inflate(ResourceIds.location_user_row, null)
                                        (rowView1.findViewById<View>(ViewIds2.userName) as TextView).text = Html.fromHtml("<u>" + maps["name"].toString() + "</u>")
                                        (rowView1.findViewById<View>(ViewIds2.userImage) as SimpleDraweeView).setImageURI("${maps["thumbnail"]}")
                                        rowView1.tag = "${maps["id"]}"
                                        rowView1.setOnClickListener(onClickListener)
                                        locationHolder.additional.addView(rowView1)
                                    }
                                }
                            }
                        }
                    } else if (!detail.isMultiple) {

                        // Other single-valued fields are shown only when non-empty and their
                        // fieldType is link or rich text, ignoring case. All other field types are
                        // not shown.
                        val strlink = "${detail.value}"
                        if (strlink.isNotEmpty() && (detail.fieldType.equals(PrefKeys.FIELD_TYPE_LINK, ignoreCase = true) || detail.fieldType.equals(PrefKeys.FIELD_TYPE_RICH_TEXT, ignoreCase = true))) {
                            val rowView = mInflater.inflate(ResourceIds.location_detail_row, null)
                            val title = (rowView.findViewById<View>(ViewIds2.label) as TextView)
                            title.text = "" + detail.label + " :"
                            (rowView.findViewById<View>(ViewIds2.value) as TextView).movementMethod = LinkMovementMethod.getInstance()
                            (rowView.findViewById<View>(ViewIds2.value) as TextView).setLinksClickable(true)
                            if (Build.VERSION.SDK_INT >= 24) {
                                (rowView.findViewById<View>(ViewIds2.value) as TextView).text = Html.fromHtml("${detail.value}", Html.FROM_HTML_MODE_LEGACY)
                            } else {
                                @Suppress("DEPRECATION") (rowView.findViewById<View>(ViewIds2.value) as TextView).text =  Html.fromHtml("${detail.value}")
                            }

                            locationHolder.additional.addView(rowView)
                        }
                    }
                }
            }
        }
    }

    private fun setImageRatio(imageView: SimpleDraweeView, url: String) {
        // An empty URL leaves the controller set by setImageURI in place. setOldController lets
        // Fresco reuse the recycled view's controller.
        if (url.isNotEmpty()) {
            // Adjusts the view's aspect ratio once the image size is known
            val controllerListener = object : BaseControllerListener<ImageInfo>() {
                // Runs once the final image is decoded, giving its pixel size.
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    updateViewSize(imageView, imageInfo)
                }
            }

            val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequest.fromUri(url))
                .setOldController(imageView.controller)
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .build()

            controller?.let {
                imageView.controller = it
            }
        }
    }

    internal fun updateViewSize(draweeView: SimpleDraweeView, imageInfo: ImageInfo?) {
        imageInfo?.let {
            // Width is made a Float first, so a 1200 by 800 image gives 1.5 rather than an integer
            // quotient. With wrap-content height, the view takes its height from width divided by
            // 1.5.
            draweeView.aspectRatio = it.width.toFloat() / it.height
            draweeView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Attaching the footer means the list was scrolled to its end, so the next page is requested.
     * This happens on every attach, so scrolling back to the footer asks again.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder.itemViewType) {
            TYPE_FOOTER -> {
                loadMoreListener.onLoadMore()
            }
        }
    }

    /**
     * Uses the position as the id when it is inside the list, and 0 for the footer position or a
     * null list.
     */
    override fun getItemId(position: Int): Long = locatonList?.takeIf { position < it.size }?.let { position.toLong() } ?: 0

    override fun getItemCount(): Int = if (isFooter) locatonList!!.size + 1 else locatonList!!.size

    /**
     * The footer can only be at the position equal to the list size, and only while isFooter is
     * set.
     */
    override fun getItemViewType(position: Int): Int = if (isFooter && position == locatonList!!.size) TYPE_FOOTER else TYPE_ITEM

    private var locationFilter: LocationFilter? = null
    /**
     * Creates one filter on first use and returns the same one on later calls.
     */
    override fun getFilter(): Filter {
        if (locationFilter == null) locationFilter = LocationFilter(this)
        return locationFilter!!
    }

    /**
     * Shows the loading text, set once when the holder is created and not changed on bind.
     */
    inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val footerTxt: TextView = itemView.findViewById<View>(ViewIds2.footerText) as TextView

        init {
            footerTxt.text = mContext.getString(StringIds.footer_loading)
        }
    }
}
