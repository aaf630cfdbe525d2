/*
 * Applies the option picked in a list dialog to an AdvancedTaskDetails screen. The labels, values
 * and colors vectors are parallel and indexed by the dialog's which argument, so each must hold an
 * entry for every option shown. The chosen value is stored as text in parentId, the task view is
 * refreshed and the dialog closed.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ColorIds;

import java.util.Vector;

/**
 * Dialog option click: shows the chosen label, stores its value and sets the color dot.
 */
final class SelectionDialogListener implements DialogInterface.OnClickListener {
    final AdvancedTaskDetails taskDetails;
    final TextView selectedTextView;
    final Vector labels;
    final Vector values;
    final Vector colors;
    final ImageView colorDot;

    SelectionDialogListener(AdvancedTaskDetails outerClass,
                            TextView selectedTextView,
                            Vector labels,
                            Vector values,
                            Vector colors,
                            ImageView colorDot) {
        this.taskDetails = outerClass;
        this.selectedTextView = selectedTextView;
        this.labels = labels;
        this.values = values;
        this.colors = colors;
        this.colorDot = colorDot;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        selectedTextView.setText(labels.get(which).toString());

        // Concatenating with an empty string turns any value into text, and a null entry becomes
        // "null".
        taskDetails.parentId = ""+values.get(which);

        // With no colors vector, or a null or empty color at this index, the dot gets the default
        // color resource; otherwise Color.parseColor reads the string and throws
        // IllegalArgumentException on one it cannot parse.
        if(colors != null){
            String tempColor = (String)colors.get(which);
            if(tempColor != null && tempColor.length() > 0)
                colorDot.setBackgroundColor(Color.parseColor(colors.get(which).toString()));
            else
                colorDot.setBackgroundResource(ColorIds.defaultColorDot);
        }else{
            colorDot.setBackgroundResource(ColorIds.defaultColorDot);
        }
        taskDetails.refreshTaskView();
        dialog.dismiss();
    }
}
