/*
 * Positive-button handler for FieldOptionsPickerClickListener's dialog. It empties both the
 * visible text and the tag holding the selected key.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ClearFieldListener implements DialogInterface.OnClickListener {

    ClearFieldListener(FieldOptionsPickerClickListener fieldOptionsPickerClickListener) {
        parent = fieldOptionsPickerClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.layout.getEditText().setText("");
        // The tag is reset along with the text so that no key from the earlier pick stays on the
        // layout.
        parent.layout.setTag("");
    }

    final FieldOptionsPickerClickListener parent;
}
