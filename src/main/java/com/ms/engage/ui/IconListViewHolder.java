/*
 * Holds the title and icon views that IconListAdapter.getView fills for one row.
 */
package com.ms.engage.ui;

import android.widget.TextView;

import com.ms.engage.widget.TextAwesome;

final class IconListViewHolder {
    final IconListAdapter adapter;
    TextView titleView;
    TextAwesome iconView;

    IconListViewHolder(IconListAdapter adapter) {
        this.adapter = adapter;
    }
}
