/*
 * Writes the option picked in the field picker dialog into the picker's text field, then closes
 * the dialog. The option is looked up by index in the same array the dialog shows.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class FieldPickerItemListener implements DialogInterface.OnClickListener {
    final FieldPickerClickListener picker;

    final String[] choices;

    FieldPickerItemListener(FieldPickerClickListener picker, String[] choices) {
        this.picker = picker;
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String selected = this.choices[which];
        this.picker.layout.getEditText().setText(selected);
        dialog.dismiss();
    }
}
