/*
 * Holds one location row's title text, image and additional layout, found once by id so binding
 * can reuse them; a null view throws at construction.
 */
package com.ms.engage.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.ms.engage.ViewIds2

class LocationItemHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
    internal var title: TextView = view!!.findViewById(ViewIds2.locationTitle)
    internal var locationImg: SimpleDraweeView = view!!.findViewById(ViewIds2.locationImage)
    internal var additional: LinearLayout = view!!.findViewById(ViewIds2.additionalLayout)
}
