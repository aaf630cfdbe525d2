/*
 * Caches one bucket row's views for ThumbnailListAdapter and attaches the adapter's click listener
 * to the click target once, at creation. Binding therefore only updates the target's tag. Because
 * the listener is read at creation, a later change to the adapter's field does not reach existing
 * holders.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

final class ThumbnailViewHolder extends RecyclerView.ViewHolder
{
    final ThumbnailListAdapter adapter;
    SimpleDraweeView thumbnail;
    TextView titleText;
    TextView countText;
    View checkMark;
    View clickTarget;

    public ThumbnailViewHolder(ThumbnailListAdapter newsListAdapter, View paramView)
    {
        super(paramView);
        this.adapter = newsListAdapter;
        this.thumbnail = ((SimpleDraweeView)paramView.findViewById(ViewIds2.bI));
        this.titleText = ((TextView)paramView.findViewById(ViewIds2.bK));
        this.countText = ((TextView)paramView.findViewById(ViewIds2.bH));
        this.clickTarget =  paramView.findViewById(ViewIds2.bL);
        this.checkMark = paramView.findViewById(ViewIds2.fs);
        this.clickTarget.setOnClickListener(newsListAdapter.clickListener);
    }
}
