/*
 * Writes the privacy option picked in a dialog into the team form's privacy label, marks the form
 * dirty and closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.StringIds;

final class FirstChoiceDialogListener implements DialogInterface.OnClickListener
{

    final com.ms.engage.ui.TeamFormFragment owner;

    FirstChoiceDialogListener(com.ms.engage.ui.TeamFormFragment paramTeamFormFragment)
    {
        owner = paramTeamFormFragment;
    }

    public final void onClick(DialogInterface dialog, int which) 
    {
        // Index 0 and 1 map to the first and second choice; any other index shows the third.
        if(which == 0)
        {
            owner.privacyText.setText(owner.getString(StringIds.privacy_first_choice));
        }
        else if(which == 1)
        {
            owner.privacyText.setText(owner.getString(StringIds.privacy_second_choice));
        }
        else
        {
            owner.privacyText.setText(owner.getString(StringIds.privacy_third_choice));
        }
        owner.isDirty = true;
        dialog.dismiss();
    }
}
