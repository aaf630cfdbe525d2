package com.ms.engage.ui;

import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Puts the chosen notification option into the header and keeps its index, so the dialog opens
 * on it the next time.
 */
final class NotificationOptionListener implements DialogInterface.OnClickListener {
    final ShareScreen screen;
    final TextView header;
    final String[] options;

    NotificationOptionListener(ShareScreen screen, TextView header, String[] options) {
        this.screen = screen;
        this.header = header;
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        header.setText(options[which]);
        screen.checkState = which;
        dialog.dismiss();
    }
}
