/*
 * When the download dialog is dismissed, marks the download view as finishing and then closes it,
 * so dismissing the dialog always ends that screen.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DownloadDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The flag is set before finish() so it is already true while the screen tears down.
        this.downloadView.finishRequested = true;
        this.downloadView.finish();
    }

    DownloadDismissListener(AttachmentDownloadView downloadView) {
        this.downloadView = downloadView;
    }

    final AttachmentDownloadView downloadView;
}
