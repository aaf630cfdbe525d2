/*
 * Passes the index of the tapped link choice to the wall fragment's openLinkAt.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ChoiceDialogListener
        implements DialogInterface.OnClickListener {
    final ColleagueWallFragment parent;

    ChoiceDialogListener(ColleagueWallFragment colleagueWallFragment) {
        parent = colleagueWallFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        parent.openLinkAt(n);
    }
}
