/*
 * Shows the soft keyboard for the held edit text whenever the listened-to view gets focus, using
 * SHOW_IMPLICIT.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowSoftInputOnFocusListener implements View.OnFocusChangeListener {
	final Context context;
    final AppCompatEditText input;

    ShowSoftInputOnFocusListener(Context context, AppCompatEditText input) {
		this.context = context;
        this.input = input;
    }
	
    @Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is requested for input rather than for v, so the two may be different
            // views; a missing input method manager skips the call.
            if(imm != null)
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
