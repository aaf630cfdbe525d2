/*
 * Opens a single-choice dialog for a field whose options depend on the fragment's current
 * countryCode. The option string from Utility.getGroupLabel is split into entries, reduced to
 * labels, sorted and shown with the current value preselected. A pick goes to FieldChoiceListener,
 * which also stores the matching key as the tag, and the positive button goes to
 * ClearFieldListener.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.MenuNode;

final class FieldOptionsPickerClickListener implements View.OnClickListener {

    FieldOptionsPickerClickListener(AddressEditFragment addressEditFragment, MenuNode menuNode,
                                    TextInputLayout textInputLayout) {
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

        // A null or empty option string leaves valuesArr empty, so the dialog shows no items.
        String values = Utility.getGroupLabel(host.countryCode);
        String valuesArr[] = new String[0];
        // split takes a regex, so the pipe is escaped; an unescaped pipe would split between every
        // character.
        if (!TextUtils.isEmpty(values))
            valuesArr = values.split("\\|");

        String prefixes[] = new String[valuesArr.length];
        for (int i = 0; i < valuesArr.length; i++) {
            // Each entry keeps only the text after its first colon, and limit -1 keeps empty
            // trailing parts. "k1:Beta" gives "Beta", "k2:" gives "", "a:b:c" gives "b", and an
            // entry with no colon also gives "".
            prefixes[i] = !TextUtils.isEmpty(valuesArr[i]) && valuesArr[i].contains(":") ?
                    valuesArr[i].split(":", -1)[1] : "";
        }
        // Arrays.asList is a view backed by prefixes, so the sort reorders that array in place.
        // For "k1:Beta|k2:Alpha", items becomes [Alpha, Beta].
        List<String> strings = Arrays.asList(prefixes);
        Collections.sort(strings);
        String[] items = strings.toArray(new String[strings.size()]);
        // -1 when the trimmed text matches no label, leaving nothing preselected.
        int checkedItemIndex = strings.indexOf(layout.getEditText().getText().toString().trim());

        builder.setPositiveButton(StringIds.clearSelection, new ClearFieldListener(FieldOptionsPickerClickListener.this));
        builder.setSingleChoiceItems(items, checkedItemIndex, new FieldChoiceListener(FieldOptionsPickerClickListener.this,
                items)).create().show();
    }

    final AddressEditFragment host;
    final MenuNode fieldDef;
    final TextInputLayout layout;
}
