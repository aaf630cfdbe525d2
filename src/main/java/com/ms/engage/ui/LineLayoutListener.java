/*
 * Measures an answer text after layout and records its line count in question.size, so the
 * adapter's later binds reuse that count instead of measuring again. It then caps the text at four
 * lines and adds an arrow and a tap handler to texts longer than that.
 */
package com.ms.engage.ui;

import android.widget.TextView;

import com.ms.engage.ViewIds;
import com.ms.engage.widget.LineCountTextView;
import com.ms.engage.widget.TextStyler;

import unnamed.MessageInfo;

final class LineLayoutListener implements TextStyler {
    final QuizOptionAdapter adapter;
    final MessageInfo question;

    LineLayoutListener(QuizOptionAdapter adapter, MessageInfo messageInfo) {
        this.adapter = adapter;
        this.question = messageInfo;
    }

    @Override
    public final void style(TextView textView) {
        ((LineCountTextView) textView).setOnLayoutListener(null);
        int maxLines = textView.getLineCount();
        question.size = maxLines;
        textView.setMaxLines(4);
        // Example: a six-line text stores size 6, shows four lines, and gets the arrow and the tap
        // handler.
        if (maxLines > 4) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.expandArrow, 0);
            textView.setOnClickListener(new ExpandClickListener(this, textView));
        }
        textView.post(new ResetHeightRunnable(this, textView));
    }
}
