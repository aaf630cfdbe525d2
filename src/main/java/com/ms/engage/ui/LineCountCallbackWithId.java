/*
 * Runs once an option text has been laid out: stores its line count in message.fileIds under the
 * view's id, caps it at four lines and posts a reset of its height to wrap content. Only texts
 * over four lines get the expand arrow and a click handler that opens the full answer; unlike
 * LineCountCallback, the cap and height reset apply to every text and the text itself is kept.
 */
package com.ms.engage.ui;

import android.widget.TextView;

import com.ms.engage.DrawableIds;
import com.ms.engage.widget.LineCountTextView;
import com.ms.engage.widget.TextStyler;

import unnamed.MessageInfo;

final class LineCountCallbackWithId implements TextStyler {
    final QuizOptionAdapter adapter;
    final MessageInfo message;

    LineCountCallbackWithId(QuizOptionAdapter adapter, MessageInfo message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void style(TextView textView) {
        LineCountTextView copy = (LineCountTextView) textView;
        copy.setOnLayoutListener(null);
        int lineCount = textView.getLineCount();
        int id = textView.getId();
        message.fileIds.set(id, lineCount);
        int maxLines = 4;
        if (lineCount > maxLines) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.expand_arrow, 0);
            textView.setOnClickListener(new LineCountWithIdClickListener(this));
        }
        textView.setMaxLines(maxLines);
        textView.post(new LineCountWithIdRunnable(this, textView));
    }
}
