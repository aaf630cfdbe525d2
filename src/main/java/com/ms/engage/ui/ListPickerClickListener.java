/*
 * Opens a sorted single-choice list of region names for the country typed in the card's country
 * field. The country text is mapped to a code that is stored on the parent fragment. The group
 * label string for that code is split into names. The dialog also has a button that clears the
 * field.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.R;
import com.ms.engage.utils.Utility;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.MenuNode;

final class ListPickerClickListener implements View.OnClickListener {
    final AddressEditFragment parent;
    final MenuNode item;
    final CardView card;
    final TextInputLayout layout;

    ListPickerClickListener(AddressEditFragment parent, MenuNode item, CardView card, TextInputLayout layout) {
        this.parent = parent;
        this.item = item;
        this.card = card;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.parent.getContext(), R.style.w);
        alert.setTitle(this.item.subtitle);
        alert.setIcon(0);
        alert.setCancelable(true);

        TextInputLayout textInputLayout = (TextInputLayout) this.card.findViewById(R.id.bf);
        String countryValue = textInputLayout.getEditText().getText().toString();
        // countryCode is saved on the fragment before any dialog appears, even when no group data
        // is found.
        this.parent.countryCode = Utility.findKeyByValue(countryValue);
        String groupData = Utility.getGroupLabel(this.parent.countryCode);

        // With no group data, a toast naming the country is shown and no dialog opens.
        if (groupData.isEmpty()) {
            Toast.makeText(this.parent.getContext(), this.parent.getString(R.string.baK, countryValue), Toast.LENGTH_SHORT).show();
            return;
        }

        String[] splitGroupData = new String[0];
        if (!TextUtils.isEmpty(groupData)) {
            splitGroupData = groupData.split("\\|");
        }

        // Entries have the form "key:name"; only the name is shown
        String[] stateDisplayNames = new String[splitGroupData.length];
        // Only the text between the first colon and any second colon is kept. For example,
        // "CA:California" gives "California". Entries without a colon become empty strings.
        for (int i = 0; i < splitGroupData.length; i++) {
            if (!TextUtils.isEmpty(splitGroupData[i]) && splitGroupData[i].contains(":")) {
                stateDisplayNames[i] = splitGroupData[i].split(":", -1)[1];
            } else {
                stateDisplayNames[i] = "";
            }
        }

        List<String> stateList = Arrays.asList(stateDisplayNames);
        // Arrays.asList is backed by the array, so this sort also reorders stateDisplayNames.
        // Empty names sort first.
        Collections.sort(stateList);
        String[] sortedStates = stateList.toArray(new String[stateList.size()]);
        // indexOf returns -1 when the trimmed field text is not one of the names, so nothing is
        // preselected.
        int selectedIndex = stateList.indexOf(this.layout.getEditText().getText().toString().trim());

        alert.setPositiveButton(R.string.bkM, new ClearFieldClickListener(this));
        alert.setSingleChoiceItems(sortedStates, selectedIndex, new ChoiceItemClickListener(this, sortedStates)).create().show();
    }
}
