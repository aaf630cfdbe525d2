/*
 * Same collapse step as LineCountCallbackWithId, but the line count goes into message.size instead
 * of a per-view list, so one message keeps one count. Texts over four lines get an expand arrow
 * and a click handler; every text is capped at four lines and has its height reset to wrap content
 * after a post.
 */
package com.ms.engage.ui;

import android.widget.TextView;

import com.ms.engage.DrawableIds;
import com.ms.engage.widget.LineCountTextView;
import com.ms.engage.widget.TextStyler;

import unnamed.MessageInfo;

final class LineCountCallbackWithoutView implements TextStyler {
    final QuizOptionAdapter adapter;
    final MessageInfo message;

    LineCountCallbackWithoutView(QuizOptionAdapter adapter, MessageInfo message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void style(TextView textView) {
        LineCountTextView copy = (LineCountTextView) textView;
        copy.setOnLayoutListener(null);
        int lineCount = textView.getLineCount();
        message.size = lineCount;
        int maxLines = 4;
        if (lineCount > maxLines) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.expand_arrow, 0);
            textView.setOnClickListener(new LineCountWithoutViewClickListener(this, textView));
        }
        textView.setMaxLines(maxLines);
        textView.post(new LineCountWithoutViewRunnable(this, textView));
    }
}
