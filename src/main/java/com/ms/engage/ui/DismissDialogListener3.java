/*
 * Closes the dialog on any button and changes nothing on the wall fragment.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DismissDialogListener3
        implements DialogInterface.OnClickListener {
    final ColleagueWallFragment parent;

    DismissDialogListener3(ColleagueWallFragment colleagueWallFragment) {
        parent = colleagueWallFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
