/*
 * Puts the tapped year option into the end-year input held by the listener that opened the dialog,
 * then dismisses the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class EndYearChoiceListener implements DialogInterface.OnClickListener {
	final EndYearClickListener owner;
	final String[] options;

	EndYearChoiceListener(EndYearClickListener listener, String[] choices)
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
