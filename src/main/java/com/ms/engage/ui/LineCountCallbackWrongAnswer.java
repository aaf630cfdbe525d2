/*
 * Collapse step for a wrong-answer text: its line count is stored in message.versionIds under the
 * view's id, texts over four lines get an expand arrow and a click handler that calls showAnswer
 * with false, and every text is capped at four lines with a posted height reset.
 */
package com.ms.engage.ui;

import android.widget.TextView;

import com.ms.engage.DrawableIds;
import com.ms.engage.widget.LineCountTextView;
import com.ms.engage.widget.TextStyler;

import unnamed.MessageInfo;

final class LineCountCallbackWrongAnswer implements TextStyler {
    final QuizOptionAdapter adapter;
    final MessageInfo message;

    LineCountCallbackWrongAnswer(QuizOptionAdapter adapter, MessageInfo message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void style(TextView textView) {
        LineCountTextView copy = (LineCountTextView) textView;
        copy.setOnLayoutListener(null);
        int lineCount = textView.getLineCount();
        message.versionIds.set(textView.getId(), lineCount);
        int maxLines = 4;
        if (lineCount > maxLines) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.expand_arrow, 0);
            textView.setOnClickListener(new LineCountWrongAnswerClickListener(this, textView));
        }
        textView.setMaxLines(maxLines);
        textView.post(new LineCountWrongAnswerRunnable(this, textView));
    }
}
