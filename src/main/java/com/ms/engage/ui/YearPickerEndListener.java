/*
 * Opens a single-choice year dialog, titled with the node's subtitle, when the end-year field of a
 * card built from a loaded entry is tapped. The options come from the fragment's shared year list,
 * Clear empties the field, and YearPickerEndSelectListener gets the same array, so a picked index
 * maps straight back to a year.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;

import unnamed.MenuNode;

final class YearPickerEndListener implements View.OnClickListener {
    final EducationFragment fragment;
    final MenuNode entry;
    final TextInputLayout inputLayout;

    YearPickerEndListener(EducationFragment educationFragment, MenuNode menuNode, TextInputLayout textInputLayout) {
        super();
        fragment=educationFragment;
        entry = menuNode;
        inputLayout = textInputLayout;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext(), EngageResourceIdsPrimary.dialog_theme);
        builder.setTitle(entry.subtitle);

            builder.setIcon(0);
            builder.setCancelable(true);
            final String[] options= fragment.getYearOptions();
            // Preselect the year currently shown in the field
            int index=-1;
            // Preselects the year already in the field. If there is no match, index stays -1 and
            // no item starts checked.
            for(int i=0; i<options.length; i++)
                if(inputLayout.getEditText().getText().toString().equalsIgnoreCase(options[i])){
                    index=i;
                    break;
                }
            builder.setPositiveButton(StringIds.clear, new YearPickerEndClearListener(this));
            builder.setSingleChoiceItems(options,index,new YearPickerEndSelectListener(this,options));
            AlertDialog dialog=builder.create();
            dialog.show();
    }
}
