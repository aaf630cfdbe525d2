/*
 * Handles a pick in a list dialog owned by a ListPickerClickListener. The chosen label goes into
 * the field's text, and the key found for it goes into the layout's tag.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ChoiceItemClickListener implements DialogInterface.OnClickListener {
    final ListPickerClickListener parent;
    final String[] items;

    ChoiceItemClickListener(ListPickerClickListener iAgentClickListener, String[] strArr) {
        this.parent = iAgentClickListener;
        this.items = strArr;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String str = this.items[which];
        ListPickerClickListener iAgentClickListener = this.parent;
        iAgentClickListener.layout.getEditText().setText(str);
        // The key is looked up using the countryCode of the owner's parent, so the same label can
        // resolve to different keys for different countries.
        iAgentClickListener.layout.setTag(AddressEditFragment.findKeyForValue(iAgentClickListener.parent.countryCode, str));
        dialog.dismiss();
    }
}
