/*
 * Copies the tapped option into the input layout held by the picker listener that opened the
 * dialog, then dismisses the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ItemSelectListener2 implements DialogInterface.OnClickListener {
	final NewYearPickerEndListener pickerListener;
	final String[] options;

	ItemSelectListener2(NewYearPickerEndListener listener, String[] choices)
	{
		this.pickerListener = listener;
		this.options = choices;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// which indexes the choices array passed at construction, the same one the dialog lists.
		String selected = this.options[which];

		this.pickerListener.inputLayout.getEditText().setText(selected);
		dialog.dismiss();
	}
}
