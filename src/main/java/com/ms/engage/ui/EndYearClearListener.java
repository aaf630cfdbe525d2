/*
 * Empties the end-year input when the dialog's clear button is pressed; as a standard button, the
 * dialog then closes itself.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class EndYearClearListener implements DialogInterface.OnClickListener {
	final EndYearClickListener owner;

	EndYearClearListener(EndYearClickListener listener)
	{
		this.owner = listener;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.owner.layout.getEditText().setText("");
	}
}
