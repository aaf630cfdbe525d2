package com.ms.engage.ui;

import android.content.DialogInterface;

final class ConfirmDismissDialogListener
        implements DialogInterface.OnClickListener {
    final ColleagueWallFragment parent;

    ConfirmDismissDialogListener(ColleagueWallFragment colleagueWallFragment) {
        parent = colleagueWallFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Closes the dialog first, then deletes the feed through markFeedRead. The button index is ignored.
        dialogInterface.dismiss();
        parent.markFeedRead();
    }
}
