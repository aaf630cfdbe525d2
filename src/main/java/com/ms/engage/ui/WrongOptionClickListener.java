/*
 * Click handler for a wrong option; it sends the view's MessageInfo tag and id to
 * QuizActivity.showAnswer with false, unlike the other option listeners.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.MessageInfo;

final class WrongOptionClickListener implements View.OnClickListener {
    final QuizOptionAdapter adapter;

    WrongOptionClickListener(QuizOptionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        MessageInfo message = (MessageInfo) v.getTag();
        ((QuizActivity) adapter.context).showAnswer(message, v.getId(), false);
    }
}
