package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Choice between company news and company info in CompanyNewsScreen. Picking the entry that is
 * already shown only closes the dialog.
 */
final class CompanyNewsChoiceListener implements DialogInterface.OnClickListener {
    final CompanyNewsScreen activity;
    final int selectedItem;

    CompanyNewsChoiceListener(CompanyNewsScreen activity, int selectedItem) {
        this.activity = activity;
        this.selectedItem = selectedItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which != selectedItem) {
            activity.onIndexChanged(which);
        }
    }
}
