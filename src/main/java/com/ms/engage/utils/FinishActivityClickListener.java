/*
 * Button handler that flags the activity as finish-requested, finishes it and dismisses the
 * dialog, in that order; finish() only schedules the close, so the dismiss still runs.
 */
package com.ms.engage.utils;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.ms.engage.ui.BaseActivity;

final class FinishActivityClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final AppCompatDialog dialog;

    FinishActivityClickListener(BaseActivity activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        activity.finishRequested = true;
        activity.finish();
        dialog.dismiss();
    }
}
