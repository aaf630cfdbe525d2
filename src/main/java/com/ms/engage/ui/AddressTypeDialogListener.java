/*
 * Handles a pick in the address chooser: it labels the address by the picked index, asks the
 * profile screen to open the map there, then closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.StringIds;

final class AddressTypeDialogListener
        implements DialogInterface.OnClickListener {
    final ProfileMenuItemClickListener parent;

    AddressTypeDialogListener(ProfileMenuItemClickListener profileMenuItemClickListener) {
        parent = profileMenuItemClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        String string2 = parent.owner.getString(StringIds.address_label_default);
        // Index 1 gets the second label. Index 0 and any other index keep the default one.
        if (n == 1) {
            string2 = parent.owner.getString(StringIds.address_label_second);
        }
        parent.owner.openMapAt(n, string2);
        dialogInterface.dismiss();
    }
}
