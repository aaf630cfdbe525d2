/*
 * Puts the tapped year option into the start-year input held by the listener that opened the
 * dialog, then dismisses the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class StartYearChoiceListener implements DialogInterface.OnClickListener {
	final StartYearClickListener owner;
	final String[] options;

	StartYearChoiceListener(StartYearClickListener listener, String[] choices)
	{
		this.owner = listener;
		this.options = choices;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// which indexes the same array the dialog lists.
		String selected = this.options[which];
		this.owner.layout.getEditText().setText(selected);
		dialog.dismiss();
	}
}
