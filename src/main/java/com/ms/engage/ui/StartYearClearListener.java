/*
 * Empties the start-year input when the dialog's clear button is pressed; as a standard button,
 * the dialog then closes itself.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class StartYearClearListener implements DialogInterface.OnClickListener {
	final StartYearClickListener owner;

	StartYearClearListener(StartYearClickListener listener)
	{
		this.owner = listener;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.owner.layout.getEditText().setText("");
	}
}
