/*
 * Runs once an option text has been laid out and collapses it when it needs more than four lines.
 * The line count is stored in message.fileIds under the view's id; a long text then gets an expand
 * arrow, a click handler that opens the full answer, a four-line cap and its text reset from
 * message.keywords at the same id. Shorter texts are left as they are.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import com.ms.engage.DrawableIds;
import com.ms.engage.widget.LineCountTextView;
import com.ms.engage.widget.TextStyler;

import unnamed.MessageInfo;

final class LineCountCallback implements TextStyler {
    final QuizOptionAdapter adapter;
    final MessageInfo message;
    final View parentView;

    LineCountCallback(QuizOptionAdapter adapter, MessageInfo message, View parentView) {
        this.adapter = adapter;
        this.message = message;
        this.parentView = parentView;
    }

    @Override
    public final void style(TextView textView) {
        LineCountTextView copy = (LineCountTextView) textView;
        copy.setOnLayoutListener(null);
        int lineCount = textView.getLineCount();
        message.fileIds.set(textView.getId(), lineCount);
        int maxLines = 4;
        if (lineCount > maxLines) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.expand_arrow, 0);
            textView.setOnClickListener(new LineCountClickListener(this, textView));
            textView.setMaxLines(maxLines);
            textView.setText(message.keywords.get(textView.getId()));
            // Posted so the parent's height is reset to wrap content after the current layout
            // pass, fitting the collapsed text.
            parentView.post(new LineCountHeightRunnable(this));
        }
    }
}
