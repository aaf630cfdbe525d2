/*
 * Dialog button handler that empties the text field of the list picker that created it and resets
 * that layout's tag to an empty string.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ClearFieldClickListener implements DialogInterface.OnClickListener {
    final ListPickerClickListener picker;

    ClearFieldClickListener(ListPickerClickListener picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.picker.layout.getEditText().setText("");
        this.picker.layout.setTag("");
    }
}
