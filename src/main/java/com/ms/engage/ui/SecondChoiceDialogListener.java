/*
 * Writes the member type picked in a dialog into the team form's label, marks the form dirty and
 * closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.StringIds;

final class SecondChoiceDialogListener implements DialogInterface.OnClickListener
{

    final com.ms.engage.ui.TeamFormFragment owner;

    SecondChoiceDialogListener(com.ms.engage.ui.TeamFormFragment paramTeamFormFragment)
    {
        owner = paramTeamFormFragment;
    }

    public final void onClick(DialogInterface dialog, int which) 
    {
        // Index 0 shows the first choice; every other index shows the second.
        if(which == 0)
        {
            owner.memberTypeText.setText(owner.getString(StringIds.member_type_first_choice));
        }
        else
        {
            owner.memberTypeText.setText(owner.getString(StringIds.member_type_second_choice));
        }
        owner.isDirty = true;
        dialog.dismiss();
    }
}
