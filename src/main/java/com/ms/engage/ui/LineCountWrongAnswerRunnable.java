/*
 * Posted after a wrong-answer text is capped at four lines; sets its height to -2, which is
 * LayoutParams.WRAP_CONTENT, and calls postInvalidate so it redraws.
 */
package com.ms.engage.ui;

import android.view.ViewGroup;
import android.widget.TextView;

final class LineCountWrongAnswerRunnable implements Runnable {
    final LineCountCallbackWrongAnswer owner;
    final TextView textView;

    LineCountWrongAnswerRunnable(LineCountCallbackWrongAnswer owner, TextView textView) {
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
