/*
 * Looks up the name label, check box, radio button and row container of one location row once, so
 * the adapter can bind them without repeated view searches.
 */
package com.ms.engage.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import com.ms.engage.ViewIds2

/**
 * The view must not be null, because the non-null assertion throws before any lookup runs.
 */
internal class ItemHolder(mainView: View?) : RecyclerView.ViewHolder(mainView!!) {
    internal var locationName: TextView
        private set
    internal var checkBox: CheckBox
        private set
    internal var radioButton: RadioButton
        private set
    internal var locationItem: View
        private set

    init {
        locationName = mainView!!.findViewById(ViewIds2.location_name) as TextView
        checkBox = mainView.findViewById(ViewIds2.check_box) as CheckBox
        radioButton = mainView.findViewById(ViewIds2.radio_button) as RadioButton
        locationItem = mainView.findViewById(ViewIds2.location_item) as View
    }

}
