/*
 * Handles a tap on an answer text that LineLayoutListener found longer than four lines, passing
 * the text's MessageInfo tag and the tapped view's id to QuizActivity.showAnswer.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import unnamed.MessageInfo;

final class ExpandClickListener implements View.OnClickListener {
    final LineLayoutListener layoutListener;
    final TextView textView;

    ExpandClickListener(LineLayoutListener layoutListener, TextView textView) {
        this.layoutListener = layoutListener;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        ((QuizActivity) layoutListener.adapter.context).showAnswer((MessageInfo) textView.getTag(), view.getId(), true);
    }
}
