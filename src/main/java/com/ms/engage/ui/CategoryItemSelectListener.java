/*
 * Handles a tap in CategoryDialogClickListener's dialog. It looks up the key for the tapped label
 * and saves it as the fragment's countryCode, rebuilds the state field in the card, and writes the
 * label into the field.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.utils.Utility;

final class CategoryItemSelectListener implements DialogInterface.OnClickListener {

    CategoryItemSelectListener(CategoryDialogClickListener categoryDialogClickListener, String[] strArr) {
        parent = categoryDialogClickListener;
        items = strArr;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String item = items[which];
        // The key is saved first because setupStateField is then called with that same
        // countryCode.
        parent.host.countryCode = Utility.findKeyByValue(item);

        parent.host.setupStateField(parent.host.countryCode, parent.view);
        parent.layout.getEditText().setText(item);
        dialog.dismiss();
    }

    final CategoryDialogClickListener parent;
    final String[] items;
}
