/*
 * Click listener that closes the dialog given at construction; the fragment's info dialog attaches
 * it to its OK button.
 */
package com.ms.engage.invitecontacts;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements android.view.View.OnClickListener
{

	final InviteContactsFragment3 fragment;
    final Dialog dialog;

    DismissDialogListener(InviteContactsFragment3 owner, Dialog dialog1)
    {
    	fragment = owner;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
