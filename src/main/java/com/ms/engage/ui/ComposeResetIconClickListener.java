/*
 * Dialog button handler that closes the dialog, reloads the chat list and restores the attach
 * button to its default icon.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.support.v4.widget.ImageViewCompat;
import android.view.View;

import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;

final class ComposeResetIconClickListener implements View.OnClickListener {
    final Dialog dialog;
    final MAComposeScreen screen;

    ComposeResetIconClickListener(MAComposeScreen composeScreen, Dialog shownDialog) {
        screen = composeScreen;
        dialog = shownDialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
        screen.populateChatList();
        screen.attachButtonIcon.setImageResource(ViewIds.ic_attach);
        // Passing null removes the tint list, so the icon shows in its own colors.
        ImageViewCompat.setImageTintList(screen.attachButtonIcon, null);
        // The attach option view is deselected and the adapter selection cleared, so no attachment
        // choice stays active.
        screen.bottomSheetView.findViewById(ViewIds2.attach_option).setSelected(false);
        screen.attachmentAdapter.clearSelection();
    }
}
