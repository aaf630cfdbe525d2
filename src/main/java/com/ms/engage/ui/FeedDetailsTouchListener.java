/*
 * Hides the details screen's banner on any touch and returns false, so the touch still reaches the
 * view's normal handling.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class FeedDetailsTouchListener implements View.OnTouchListener {
    FeedDetailsTouchListener(FeedDetailsView feedDetailsView) {
        this.view = feedDetailsView;
    }

    @Override
    public final boolean onTouch(View touchedView, MotionEvent event) {
        view.hideBanner();
        return false;
    }

    private final FeedDetailsView view;
}
