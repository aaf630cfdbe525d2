/*
 * Click handler that dismisses the activity's alertDialog; that dialog must already exist when the
 * click arrives.
 */
package com.ms.engage.ui;

import android.view.View;

final class DocsProgressDismissListener implements View.OnClickListener {
    final DocsBaseActivity activity;

    DocsProgressDismissListener(DocsBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.alertDialog.dismiss();
    }
}
