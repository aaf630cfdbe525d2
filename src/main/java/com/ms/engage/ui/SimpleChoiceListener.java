/*
 * Handles a pick in SimpleOptionsPickerClickListener's dialog by writing the chosen value into the
 * field and closing the dialog. No tag is set, so only the text records the choice.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class SimpleChoiceListener implements DialogInterface.OnClickListener {

    SimpleChoiceListener(SimpleOptionsPickerClickListener simpleOptionsPickerClickListener,
                         String[] values) {
        parent = simpleOptionsPickerClickListener;
        items = values;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // items is the same unsorted array the dialog shows, so which indexes the tapped value
        // directly.
        String item = items[which];
        parent.layout.getEditText().setText(item);
        dialog.dismiss();
    }

    final SimpleOptionsPickerClickListener parent;
    final String[] items;
}
