/*
 * Opens a single-choice dialog that lists the values of Utility.settingsMap sorted alphabetically,
 * preselecting the one equal to the field's trimmed text. A tap is handled by
 * CategoryChoiceListener and the positive button by ClearSelectionListener. Each receives this
 * listener and uses its host, layout and view fields, so those fields carry the dialog's context.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.MenuNode;

final class CategoryPickerClickListener implements View.OnClickListener {

    CategoryPickerClickListener(AddressEditFragment addressEditFragment, MenuNode menuNode,
                                TextInputLayout textInputLayout, CardView cardView) {
        host = addressEditFragment;
        fieldDef = menuNode;
        layout = textInputLayout;
        view = cardView;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getContext(), EngageResourceIdsPrimary.alertDialogTheme);

        builder.setTitle(fieldDef.subtitle);
        builder.setIcon(0);
        builder.setCancelable(true);
        // A fresh list is built from the map's values, so Collections.sort reorders only the copy.
        List<String> values = new ArrayList<>(Utility.settingsMap.values());
        Collections.sort(values);
        String[] items = values.toArray(new String[values.size()]);
        // indexOf gives -1 when the field is empty or holds a value not in the list, and then
        // nothing is checked.
        int checkedItemIndex = values.indexOf(layout.getEditText().getText().toString().trim());

        builder.setPositiveButton(StringIds.clearSelection, new ClearSelectionListener(CategoryPickerClickListener.this));
        // items is passed to both the dialog and CategoryChoiceListener, so positions line up
        // between them.
        builder.setSingleChoiceItems(items, checkedItemIndex, new CategoryChoiceListener(CategoryPickerClickListener.this, items)).create().show();
    }

    final AddressEditFragment host;
    final MenuNode fieldDef;
    final TextInputLayout layout;
    final CardView view;
}
