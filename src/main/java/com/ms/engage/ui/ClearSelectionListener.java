/*
 * Positive-button handler for CategoryPickerClickListener's dialog. It empties the field, then
 * rebuilds the state field for an empty code.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ClearSelectionListener implements DialogInterface.OnClickListener {

    ClearSelectionListener(CategoryPickerClickListener categoryPickerClickListener) {
        parent = categoryPickerClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.layout.getEditText().setText("");
        // The state field is rebuilt with "" instead of the stored countryCode, and the stored
        // code is not reset here.
        parent.host.setupStateField("", parent.view);
    }

    final CategoryPickerClickListener parent;
}
