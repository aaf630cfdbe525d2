/*
 * Holds the four subviews of a FeedItemAdapter row, kept as the row's tag so a recycled row skips
 * findViewById.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

final class FeedItemViewHolder {
    TextView titleView = null;
    TextView timeView = null;
    SimpleDraweeView avatarView = null;
    ImageView presenceView = null;
}
