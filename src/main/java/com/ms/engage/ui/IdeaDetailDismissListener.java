/*
 * Dismiss listener holding an IdeaDetailView; when a dialog reports it was dismissed, the listener
 * calls dismiss on that dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class IdeaDetailDismissListener implements DialogInterface.OnDismissListener {
    final IdeaDetailView detailView;

    IdeaDetailDismissListener(IdeaDetailView activity) {
        detailView = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}
