/*
 * Passes the chooser's tapped index to the profile screen's sendSmsTo, then closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class MobileNumberDialogListener
        implements DialogInterface.OnClickListener {
    final ProfileMenuItemClickListener parent;

    MobileNumberDialogListener(ProfileMenuItemClickListener profileMenuItemClickListener) {
        parent = profileMenuItemClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        parent.owner.sendSmsTo(n);
        dialogInterface.dismiss();
    }
}
