/*
 * Opens a single-choice dialog whose options come from the group named by the value passed in,
 * rather than from the fragment's country. An empty value does nothing. A value whose group is
 * empty shows a short toast instead of a dialog. Otherwise the options are parsed into sorted
 * labels and shown with the current text preselected. A pick goes to ParsedChoiceListener, which
 * resolves the key using this same value, and the positive button goes to ClearValueListener.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.MenuNode;

final class ParsedOptionsPickerClickListener implements View.OnClickListener {

    ParsedOptionsPickerClickListener(AddressEditFragment addressEditFragment, String str,
                                     MenuNode menuNode, TextInputLayout textInputLayout) {
        host = addressEditFragment;
        value = str;
        fieldDef = menuNode;
        layout = textInputLayout;
    }

    @Override
    public final void onClick(View view) {
        // Returning before the builder is created means an empty value produces neither a dialog
        // nor a toast.
        if (value.isEmpty()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(host.getContext(), EngageResourceIdsPrimary.alertDialogTheme);

        builder.setTitle(fieldDef.subtitle);
        builder.setIcon(0);
        builder.setCancelable(true);

        String values = Utility.getGroupLabel(value);

        // The toast fills noOptionsAvailable with the label for value, and the method returns
        // without showing the dialog.
        if (values.isEmpty()) {
            Toast.makeText(host.getContext(), host.getString(StringIds.noOptionsAvailable,
                    Utility.getLabelForKey(value)), Toast.LENGTH_SHORT).show();
            return;
        } else {
            String valuesArr[] = new String[0];
            if (!TextUtils.isEmpty(values))
                valuesArr = values.split("\\|");

            String prefixes[] = new String[valuesArr.length];
            for (int i = 0; i < valuesArr.length; i++) {
                // Only the part after the first colon is kept, so "k1:Beta" gives "Beta" and an
                // entry without a colon gives an empty label.
                prefixes[i] = !TextUtils.isEmpty(valuesArr[i]) && valuesArr[i].contains(":") ?
                        valuesArr[i].split(":", -1)[1] : "";
            }

            List<String> strings = Arrays.asList(prefixes);
            // Sorting the asList view reorders prefixes in place, so "k1:Beta|k2:Alpha" yields
            // [Alpha, Beta].
            Collections.sort(strings);
            String[] items = strings.toArray(new String[strings.size()]);
            // When the trimmed text matches no label this is -1 and nothing is checked.
            int checkedItemIndex = strings.indexOf(layout.getEditText().getText().toString().trim());

            builder.setPositiveButton(StringIds.clearSelection, new ClearValueListener(ParsedOptionsPickerClickListener.this));
            // The sorted array is shared by the dialog and ParsedChoiceListener, so a tapped
            // position maps to the displayed label.
            builder.setSingleChoiceItems(items, checkedItemIndex,
                    new ParsedChoiceListener(ParsedOptionsPickerClickListener.this, items)).create().show();
        }
    }

    final AddressEditFragment host;
    final String value;
    final MenuNode fieldDef;
    final TextInputLayout layout;
}
