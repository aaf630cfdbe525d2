/*
 * Opens the compose flow for the member stored as the tapped row's tag, through the adapter's
 * owning members list.
 */
package com.ms.engage.ui;

import android.view.View;

final class AckMemberClickListener implements View.OnClickListener
{

	AckMemberClickListener(final AckMembersAdapter membersAdapter) {
		this.adapter = membersAdapter;
	}

	final AckMembersAdapter adapter;
	public final void onClick(final View v)
	{
		adapter.membersList.openComposeFor((AckMember) v.getTag());
	}

}
