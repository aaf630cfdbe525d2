/*
 * Opens the full answer for a collapsed option: the MessageInfo comes from the captured text
 * view's tag and the id from the clicked view, which is that same text view, then calls showAnswer
 * with true.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import unnamed.MessageInfo;

final class LineCountWithoutViewClickListener implements View.OnClickListener {
    final LineCountCallbackWithoutView owner;
    final TextView textView;

    LineCountWithoutViewClickListener(LineCountCallbackWithoutView owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        MessageInfo message = (MessageInfo) textView.getTag();
        ((QuizActivity) owner.adapter.context).showAnswer(message, v.getId(), true);
    }
}
