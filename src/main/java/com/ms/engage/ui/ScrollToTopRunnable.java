/*
 * Scrolls the feed's nested scroll view back to the top when run; if focusComments is set, the
 * current scroll position is kept.
 */
package com.ms.engage.ui;

import android.support.v4.widget.NestedScrollView;

import com.ms.engage.ViewIds2;

final class ScrollToTopRunnable implements Runnable {
    final FeedDetailsView feedView;

    ScrollToTopRunnable(FeedDetailsView feeddetailsview) {
        feedView = feeddetailsview;
    }

    @Override
    public void run() {
        if (!feedView.focusComments)
            ((NestedScrollView) feedView.findViewById(ViewIds2.feed_scroll_view)).scrollTo(0, 0);
    }
}
