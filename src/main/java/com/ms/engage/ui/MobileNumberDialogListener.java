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
        ColleagueProfileView.access$3500(parent.owner, n);
        dialogInterface.dismiss();
    }
}
