/*
 * Sets the collapsed option's parent view to height -2, which is LayoutParams.WRAP_CONTENT, and
 * asks it to redraw so it fits the four-line text.
 */
package com.ms.engage.ui;

import android.view.ViewGroup;

final class LineCountHeightRunnable implements Runnable {
    final LineCountCallback owner;

    LineCountHeightRunnable(LineCountCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ViewGroup.LayoutParams params = owner.parentView.getLayoutParams();
        params.height = -2;
        owner.parentView.setLayoutParams(params);
        owner.parentView.postInvalidate();
    }
}
