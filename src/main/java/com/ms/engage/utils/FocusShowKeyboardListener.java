/*
 * Raises the soft keyboard for the stored input field as soon as the watched view gains focus;
 * losing focus leaves the keyboard alone.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FocusShowKeyboardListener implements View.OnFocusChangeListener {
	final Context context;
    final AppCompatEditText input;

    FocusShowKeyboardListener(Context context, AppCompatEditText input) {
		this.context = context;
        this.input = input;
    }
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, in which case the show request is skipped.
            if(inputMgr != null)
			    inputMgr.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
