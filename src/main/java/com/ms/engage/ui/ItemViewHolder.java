/*
 * Caches one list row's child views so ItemListAdapter2.getView can rebind a recycled row without
 * looking them up again.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ItemViewHolder
{
    public ItemViewHolder()
    {
    }

    public SimpleDraweeView imageView;
    public ImageView badgeView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView countView;
}
