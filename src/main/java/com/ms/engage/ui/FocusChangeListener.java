/*
 * Opens the soft keyboard when the watched view gains focus while the comment input is visible.
 */
package com.ms.engage.ui;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {
    final FeedDetailsView feedView;

    FocusChangeListener(FeedDetailsView feeddetailsview) {
        feedView = feeddetailsview;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
        // 0 is View.VISIBLE; losing focus, or an input that is invisible or gone, does nothing.
        if (flag && feedView.commentInput.getVisibility() == 0)
            feedView.showKeyboard();
    }
}
