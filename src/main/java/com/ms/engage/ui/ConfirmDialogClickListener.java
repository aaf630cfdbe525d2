/*
 * Dialog button handler that ends the quiz by calling exitQuiz on the given QuizActivity,
 * whichever button was pressed.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final QuizActivity activity;

    ConfirmDialogClickListener(QuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.exitQuiz();
    }
}
