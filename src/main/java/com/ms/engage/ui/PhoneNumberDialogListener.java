/*
 * Passes the chooser's tapped index to the profile screen's dialPhoneAt, then closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class PhoneNumberDialogListener
        implements DialogInterface.OnClickListener {
    final ProfileMenuItemClickListener parent;

    PhoneNumberDialogListener(ProfileMenuItemClickListener profileMenuItemClickListener) {
        parent = profileMenuItemClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        parent.owner.dialPhoneAt(n);
        dialogInterface.dismiss();
    }
}
