/*
 * Click handler that rebuilds the chat list, puts the attach button back to its default icon with
 * no tint, deselects the attach option in the bottom sheet, clears the attachment selection and
 * closes the dialog.
 */
package com.ms.engage.ui;

import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;

final class ResetIconClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final MAComposeScreen screen;

    ResetIconClickListener(MAComposeScreen screen, AlertDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        screen.populateChatList();
        screen.attachButtonIcon.setImageResource(ViewIds.ic_attach);
        // A null tint list removes whatever tint the icon had, so the default icon shows in its
        // own colours.
        ImageViewCompat.setImageTintList(screen.attachButtonIcon, null);
        screen.bottomSheetView.findViewById(ViewIds2.attach_option).setSelected(false);
        screen.attachmentAdapter.clearSelection();
        dialog.dismiss();
    }
}
