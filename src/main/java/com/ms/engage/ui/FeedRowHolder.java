/*
 * Keeps the views of one FeedListAdapter row, so that recycled rows skip the findViewById lookups.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.widget.TextAwesome;

final class FeedRowHolder
{

    TextView titleView;
    TextAwesome iconView;
    ImageView imageView;
final FeedListAdapter adapter;
    FeedRowHolder(FeedListAdapter feedlistadapter)
    {
        adapter = feedlistadapter;
    }
}
