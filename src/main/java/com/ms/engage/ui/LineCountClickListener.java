/*
 * Opens the full answer for a collapsed option, reading the MessageInfo tag and id from the
 * captured text view rather than the clicked view, and calls QuizActivity.showAnswer with true.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import unnamed.MessageInfo;

final class LineCountClickListener implements View.OnClickListener {
    final LineCountCallback owner;
    final TextView textView;

    LineCountClickListener(LineCountCallback owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        MessageInfo message1 = (MessageInfo) textView.getTag();
        ((QuizActivity) owner.adapter.context).showAnswer(message1, textView.getId(), true);
    }
}
