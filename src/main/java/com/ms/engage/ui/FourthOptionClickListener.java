/*
 * Click handler for a quiz option that passes the clicked view's MessageInfo tag and view id to
 * QuizActivity.showAnswer with true; the adapter's context must be a QuizActivity.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.MessageInfo;

final class FourthOptionClickListener implements View.OnClickListener {
    final QuizOptionAdapter adapter;

    FourthOptionClickListener(QuizOptionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        MessageInfo message = (MessageInfo) v.getTag();
        ((QuizActivity) adapter.context).showAnswer(message, v.getId(), true);
    }
}
