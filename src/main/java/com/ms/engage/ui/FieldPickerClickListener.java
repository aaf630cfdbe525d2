/*
 * Opens a single-choice dialog titled with the menu node's subtitle. The options come from the
 * node's comma-separated url, and the option equal to the field's current text is preselected.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ms.engage.R;

import unnamed.MenuNode;

final class FieldPickerClickListener implements View.OnClickListener {
    final AddressEditFragment parent;
    final MenuNode item;
    final TextInputLayout layout;

    FieldPickerClickListener(AddressEditFragment parent, MenuNode item, TextInputLayout layout) {
        this.parent = parent;
        this.item = item;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.parent.getContext(), R.style.w);
        alert.setTitle(this.item.subtitle);
        alert.setIcon(0);
        alert.setCancelable(true);
        String[] keys = this.item.url.split(",");
        // A value of -1 means no option is preselected. For example, url "A,B" with field text "b"
        // matches case-insensitively at index 1.
        int selectedIndex = -1;
        for (int i = 0; i < keys.length; i++) {
            if (this.layout.getEditText().getText().toString().equalsIgnoreCase(keys[i])) {
                selectedIndex = i;
                break;
            }
        }
        // FieldPickerItemListener writes the picked option back into the field.
        alert.setSingleChoiceItems(keys, selectedIndex, new FieldPickerItemListener(this, keys)).create().show();
    }
}
