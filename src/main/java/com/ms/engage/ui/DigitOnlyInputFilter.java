/*
 * Input filter that lets at most one digit through per edit and rejects everything else.
 */
package com.ms.engage.ui;

import android.text.InputFilter;
import android.text.Spanned;

final class DigitOnlyInputFilter implements InputFilter {
	final PasscodeScreen screen;
	DigitOnlyInputFilter(PasscodeScreen passcodeScreen) {
		this.screen = passcodeScreen;
	}

	public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dStart, int dEnd) {
		 // Any insertion of two or more characters, such as a paste of "12", is dropped whole by
		 // returning an empty replacement.
		 if (charSequence.length() > 1) {
	            return "";
	        }

	        if (charSequence.length() == 0) {
	            // A null return keeps the edit as it is, so an empty insertion, as in a deletion,
	            // passes unchanged.
	            return null;
	        }

	        try {
	            int value = Integer.parseInt(charSequence.toString());

	            if ((value < 0) || (value > 9)) {
	                return "";
	            }
	            return String.valueOf(value);
	        } catch (NumberFormatException e) {
	            return "";
	        }	
	}
}
