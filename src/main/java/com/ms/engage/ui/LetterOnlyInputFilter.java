package com.ms.engage.ui;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Accepts only letters in typed or pasted text.
 */
final class LetterOnlyInputFilter implements InputFilter
{
	final ChatMessageAdapter adapter;
	
	LetterOnlyInputFilter (final ChatMessageAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	/**
	 * This is the overridden method of InputFilter to restrict some characters.
	 *
	 * @param source the source
	 * @param start the start
	 * @param end the end
	 * @param dest the dest
	 * @param dstart the dstart
	 * @param dend the dend
	 *
	 * @return the char sequence
	 */
	public final CharSequence filter(final CharSequence source, final int start,
			final int end, final Spanned dest, final int dstart, final int dend) {

	    // only keep characters that are alphabetic
	    final StringBuilder sbText = new StringBuilder(end - start);
	    boolean modifyOriginal = true;
	    for (int i = start; i < end; i++) {
	        final char c = source.charAt(i);
	        // isLetter accepts any Unicode letter. For example, "ab1c d" is kept as "abcd".
	        if (Character.isLetter(c)) {
	            sbText.append(c);
	        } else {
	            modifyOriginal = false;
	        }
	    }
	    // if all characters are valid, keep the input as it is
	    if (modifyOriginal) {
	        // Returning null tells the framework to accept the source unchanged.
	        return null;
	    }

	    // carry the spans of the source over to the filtered text
	    if (source instanceof Spanned) {
	        final SpannableString sp = new SpannableString(sbText);
	        // A null kind copies spans of every type.
	        TextUtils.copySpansFrom((Spanned) source, start, sbText.length(),
	                null, sp, 0);
	        return sp;
	    } else {
	        return sbText;
	    }
	}

}
