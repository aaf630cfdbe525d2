/*
 * Handles a pick in ParsedOptionsPickerClickListener's dialog. It shows the chosen label and
 * stores the matching key as the layout tag.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ParsedChoiceListener implements DialogInterface.OnClickListener {

    ParsedChoiceListener(ParsedOptionsPickerClickListener parsedOptionsPickerClickListener,
                         String[] titles) {
        parent = parsedOptionsPickerClickListener;
        items = titles;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String item = items[which];
        parent.layout.getEditText().setText(item);
        // The key is resolved against the picker's value, the same key whose group supplied the
        // options, not the fragment's countryCode.
        parent.layout.setTag(AddressEditFragment.findKeyForValue(parent.value, item));
        dialog.dismiss();
    }

    final ParsedOptionsPickerClickListener parent;
    final String[] items;
}
