/*
 * Opens the full answer for a collapsed option, taking the MessageInfo tag and the id from the
 * clicked view and calling QuizActivity.showAnswer with true.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.MessageInfo;

final class LineCountWithIdClickListener implements View.OnClickListener {
    final LineCountCallbackWithId owner;

    LineCountWithIdClickListener(LineCountCallbackWithId owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        MessageInfo message = (MessageInfo) v.getTag();
        ((QuizActivity) owner.adapter.context).showAnswer(message, v.getId(), true);
    }
}
