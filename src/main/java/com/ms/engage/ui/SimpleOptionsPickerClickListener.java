/*
 * Opens a single-choice dialog whose options are the comma-separated values in the field
 * definition's url, kept in their given order. The value matching the field's text is preselected.
 * A pick goes to SimpleChoiceListener, and no clear button is added.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ms.engage.EngageResourceIdsPrimary;

import unnamed.MenuNode;

final class SimpleOptionsPickerClickListener implements View.OnClickListener {

    SimpleOptionsPickerClickListener(AddressEditFragment addressEditFragment,
                                     MenuNode menuNode, TextInputLayout textInputLayout) {
        host = addressEditFragment;
        fieldDef = menuNode;
        layout = textInputLayout;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getContext(), EngageResourceIdsPrimary.alertDialogTheme);

        builder.setTitle(fieldDef.subtitle);
        builder.setIcon(0);
        builder.setCancelable(true);

        // Values are not trimmed, so "a, b" yields "a" and " b".
        String values[] = fieldDef.url.split(",");
        int index = -1;
        for (int i = 0; i < values.length; i++) {
            // The match ignores case but not spaces. For values [a,b,c] and text "B", index
            // becomes 1. The break keeps the first match, and if nothing matches, -1 leaves
            // nothing checked.
            if (layout.getEditText().getText().toString().equalsIgnoreCase(values[i])) {
                index = i;
                break;
            }
        }

        builder.setSingleChoiceItems(values, index, new SimpleChoiceListener(SimpleOptionsPickerClickListener.this, values)).create().show();
    }

    final AddressEditFragment host;
    final MenuNode fieldDef;
    final TextInputLayout layout;
}
