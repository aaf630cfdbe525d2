/*
 * Sets the given text view's height to -2, which is LayoutParams.WRAP_CONTENT, and calls
 * postInvalidate; run from a post, so the change applies after the current layout pass.
 */
package com.ms.engage.ui;

import android.view.ViewGroup;
import android.widget.TextView;

final class ResetHeightRunnable implements Runnable {
    final LineLayoutListener owner;
    final TextView view;

    ResetHeightRunnable(LineLayoutListener owner, TextView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = -2;
        view.setLayoutParams(params);
        view.postInvalidate();
    }
}
