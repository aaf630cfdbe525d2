package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Link chooser of CompanyNewsScreen: opens the chosen link.
 */
final class CompanyNewsDialogListener implements DialogInterface.OnClickListener {
    final CompanyNewsScreen screen;

    CompanyNewsDialogListener(CompanyNewsScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        screen.openLink(which);
    }
}
