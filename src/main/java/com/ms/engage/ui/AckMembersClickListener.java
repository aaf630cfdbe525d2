/*
 * Forwards a click to the members list's caption handler, passing the caption of that list's
 * current message.
 */
package com.ms.engage.ui;

import android.view.View;

final class AckMembersClickListener implements View.OnClickListener
{
	
	AckMembersClickListener(final MessageAckMembersList membersList) {
		this.membersList = membersList;
	}

	final MessageAckMembersList membersList;
	public final void onClick(final View v) {
		membersList.onCaptionClick(membersList.message.caption);
	}

}
