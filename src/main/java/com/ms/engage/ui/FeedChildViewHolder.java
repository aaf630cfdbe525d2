/*
 * Holds the child row's subviews, found once in FeedGroupAdapter.getChildView and kept as the
 * row's tag so a recycled row skips findViewById.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

final class FeedChildViewHolder {
    TextView titleView = null;
    TextView timeView = null;
    SimpleDraweeView avatarView = null;
    ImageView presenceView = null;
    ImageView actionView = null;
    TextView subtitleView = null;
    /**
     * Accept and decline buttons; they are shown only for action-type items whose avatarUrl is
     * empty.
     */
    TextView acceptView = null;
    TextView declineView = null;
}
