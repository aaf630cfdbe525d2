/*
 * Dialog click handler that shows the picked label, saves the mode from the full item array and
 * chosen index, closes the dialog, then re-initializes the drop-down and sets the header title to
 * an empty string.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ShareScreenSelectionListener implements DialogInterface.OnClickListener {
    final ShareScreen screen;
    final String[] items;

    ShareScreenSelectionListener(ShareScreen activity, String[] strarray) {
        this.screen = activity;
        this.items = strarray;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        screen.actionLabel.setText(this.items[item]);
        screen.saveMode(this.items, item); // Call to ShareScreen.saveMode
        dialog.dismiss();
        screen.initializeDropDown();
        screen.updateHeaderTitle("");
    }
}
