/*
 * Updates the team name's characters-left counter and marks the form dirty on each text change.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.ms.engage.StringIds;

final class TitleLengthWatcher implements TextWatcher
{
	final com.ms.engage.ui.TeamFormFragment owner;

	TitleLengthWatcher(com.ms.engage.ui.TeamFormFragment paramTeamFormFragment)
	{
		owner = paramTeamFormFragment;
	}

	public final void afterTextChanged(Editable s)
	{
	}

	public final void beforeTextChanged(CharSequence sequence, int start, int before, int count)
	{
	}

	public final void onTextChanged(CharSequence sequence, int start, int before, int count)
	{
		// Shows 50 minus the current length, so a 42-character name shows "8".
		owner.nameCounter.setText(String.format(owner.getString(StringIds.characters_left_format), String.valueOf(50 - sequence.length())));
		
		owner.isDirty = true;
	}
}
