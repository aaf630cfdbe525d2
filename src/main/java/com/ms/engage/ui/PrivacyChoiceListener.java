/*
 * Dialog choice handler for task privacy: index 0 writes Private into the bound text view, any
 * other index writes EveryOne in Network, then the task view is refreshed and the dialog
 * dismissed.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.widget.TextView;

final class PrivacyChoiceListener implements DialogInterface.OnClickListener {
    final AdvancedTaskDetails details;
    final TextView bindTaskPrivacyAtEditMode;



    PrivacyChoiceListener(AdvancedTaskDetails advancedTaskDetails, TextView textView) {
        this.details = advancedTaskDetails;
        this.bindTaskPrivacyAtEditMode = textView;
    }



    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == 0){
            bindTaskPrivacyAtEditMode.setText("Private");
            details.refreshTaskView();
        }
        else{
            bindTaskPrivacyAtEditMode.setText("EveryOne in Network");
            details.refreshTaskView();
        }
        dialog.dismiss();
    }
}
