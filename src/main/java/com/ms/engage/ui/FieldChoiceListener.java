/*
 * Handles a pick in FieldOptionsPickerClickListener's dialog. It writes the chosen label into the
 * field and stores the matching key as the layout tag.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class FieldChoiceListener implements DialogInterface.OnClickListener {

    FieldChoiceListener(FieldOptionsPickerClickListener fieldOptionsPickerClickListener,
                        String[] values) {
        parent = fieldOptionsPickerClickListener;
        items = values;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String item = items[which];
        parent.layout.getEditText().setText(item);
        // The key is resolved against the fragment's current countryCode, which is the same code
        // that produced the options list.
        parent.layout.setTag(AddressEditFragment.findKeyForValue(parent.host.countryCode, item));
        dialog.dismiss();
    }

    final FieldOptionsPickerClickListener parent;
    final String[] items;
}
