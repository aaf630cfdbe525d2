/*
 * Posted after a text is capped at four lines; sets the text view's height to -2, which is
 * LayoutParams.WRAP_CONTENT, and calls postInvalidate so it redraws at its new size.
 */
package com.ms.engage.ui;

import android.view.ViewGroup;
import android.widget.TextView;

final class LineCountWithIdRunnable implements Runnable {
    final LineCountCallbackWithId owner;
    final TextView textView;

    LineCountWithIdRunnable(LineCountCallbackWithId owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public final void run() {
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.height = -2;
        textView.setLayoutParams(params);
        textView.postInvalidate();
    }
}
