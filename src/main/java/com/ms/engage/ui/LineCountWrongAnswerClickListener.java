/*
 * Opens the full wrong-answer text for a collapsed option, reading the MessageInfo tag and id from
 * the captured text view and calling QuizActivity.showAnswer with false.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import unnamed.MessageInfo;

final class LineCountWrongAnswerClickListener implements View.OnClickListener {
    final LineCountCallbackWrongAnswer owner;
    final TextView textView;

    LineCountWrongAnswerClickListener(LineCountCallbackWrongAnswer owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        MessageInfo message = (MessageInfo) textView.getTag();
        ((QuizActivity) owner.adapter.context).showAnswer(message, textView.getId(), false);
    }
}
