/*
 * When the watched view gains focus, sets the dialog window's soft input mode so the keyboard
 * stays shown; losing focus changes nothing.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class SoftInputFocusListener implements View.OnFocusChangeListener
{
	final ChatMessageAdapter adapter;
	final Dialog dialog;
	
	SoftInputFocusListener (final ChatMessageAdapter adapter, final Dialog dialog)
	{
		this.adapter = adapter;
		this.dialog = dialog;
	}
	
	
	public final void onFocusChange(final View v, final boolean hasFocus) {
		
		if(hasFocus){
			// change the state of the soft keyboard for the dialog
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
	
}
