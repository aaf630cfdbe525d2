/*
 * Dialog click handler that passes its stored text to the share screen only when the tapped row
 * differs from its stored index, then closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ShareScreenChoiceListener implements DialogInterface.OnClickListener {
    final ShareScreen screen;
    final int index;
    final String text;

    ShareScreenChoiceListener(ShareScreen screen, int index, String text) {
        this.screen = screen;
        this.index = index;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Tapping the row equal to the stored index only dismisses the dialog.
        if (which != index) {
            // User selected a different option
            screen.onTextSelected(text);
        }
        dialog.dismiss();
    }
}
