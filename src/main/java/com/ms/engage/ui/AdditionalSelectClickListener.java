package com.ms.engage.ui;

import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;

import java.util.ArrayList;
import java.util.List;

import unnamed.MenuNode;

/**
 * Single-choice field of the additional information section in ProfileFormFragment. The choices are
 * the names of the field's attributes, which buildJsonValues maps back to their values; the chosen
 * name goes into the field, and Clear empties it.
 */
final class AdditionalSelectClickListener implements View.OnClickListener {
    private final ProfileFormFragment owner;
    final MenuNode field;
    final TextInputLayout layout;

    AdditionalSelectClickListener(final ProfileFormFragment owner, final MenuNode field, final TextInputLayout layout) {
        this.owner = owner;
        this.field = field;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(owner.getContext(), EngageResourceIdsPrimary.alertDialogTheme);
        dialog.setTitle(field.subtitle);
        dialog.setIcon(0);
        dialog.setCancelable(true);
        List<String> attributes = new ArrayList<>(field.attributes.keySet());
        final String[] options = attributes.toArray(new String[attributes.size()]);
        String currentValue = layout.getEditText().getText().toString();
        // -1 preselects nothing when the field's text is none of the names.
        int index = -1;
        for (int i = 0; i < options.length; i++) {
            if (currentValue.equalsIgnoreCase(options[i])) {
                index = i;
                break;
            }
        }
        dialog.setPositiveButton(StringIds.clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                layout.getEditText().setText("");
            }
        });
        dialog.setSingleChoiceItems(options, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                layout.getEditText().setText(options[which]);
                dialogInterface.dismiss();
            }
        }).create().show();
    }
}
