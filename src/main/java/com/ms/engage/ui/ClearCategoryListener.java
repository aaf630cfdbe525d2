/*
 * Positive-button handler for CategoryDialogClickListener's dialog that empties the field and
 * rebuilds the state field for an empty code.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ClearCategoryListener implements DialogInterface.OnClickListener {

    ClearCategoryListener(CategoryDialogClickListener categoryDialogClickListener) {
        parent = categoryDialogClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.layout.getEditText().setText("");

        // Passing "" builds the state field as if no country were chosen. host.countryCode itself
        // is left unchanged.
        parent.host.setupStateField("", parent.view);
    }

    final CategoryDialogClickListener parent;
}
