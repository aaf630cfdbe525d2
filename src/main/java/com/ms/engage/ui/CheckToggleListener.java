/*
 * Flips the held checkbox between checked and unchecked on each click of the view this listener is
 * set on.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.CheckBox;

final class CheckToggleListener implements View.OnClickListener
{
     final CheckBox checkBox;
	final About owner;
	
	CheckToggleListener(About about, CheckBox CheckBox)
	{
		owner = about;
		checkBox = CheckBox;
	}

	public final void onClick(View v)
	{
		if(checkBox.isChecked()) {
			checkBox.setChecked(false);
			return;
		} else {
			checkBox.setChecked(true);
			return;
		}
	}
}
