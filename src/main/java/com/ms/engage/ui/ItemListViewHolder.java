/*
 * Caches one folder row's title, icon and image views so ItemListAdapter5 can rebind a recycled
 * row without searching it again.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.widget.TextAwesome;

final class ItemListViewHolder {
    final ItemListAdapter5 adapter;
    TextView          titleText;
    TextAwesome       iconView;
    ImageView         imageView;

    ItemListViewHolder(ItemListAdapter5 itemListAdapter) {
        this.adapter = itemListAdapter;
    }
}
