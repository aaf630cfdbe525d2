/*
 * Dialog button handler that only dismisses its dialog, leaving the quiz activity's state as it
 * was.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DismissDialogClickListener2 implements DialogInterface.OnClickListener {
    final QuizActivity activity;

    DismissDialogClickListener2(QuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
