/*
 * Handles a dialog button press by dismissing the dialog first, then telling the owning members
 * list that the dialog was confirmed.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class AckMembersDialogClickListener implements DialogInterface.OnClickListener
{

	AckMembersDialogClickListener(final MessageAckMembersList membersList) {
		this.membersList = membersList;
	}

	final MessageAckMembersList membersList;
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		membersList.onDialogConfirmed();
	}

}
