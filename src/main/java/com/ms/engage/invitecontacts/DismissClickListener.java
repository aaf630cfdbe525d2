/*
 * Dialog click listener whose onClick dismisses the dialog, whichever button was pressed.
 */
package com.ms.engage.invitecontacts;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final InviteContactsFragment4 fragment;
	DismissClickListener(InviteContactsFragment4 inviteContactsFragment4){
		fragment = inviteContactsFragment4;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
