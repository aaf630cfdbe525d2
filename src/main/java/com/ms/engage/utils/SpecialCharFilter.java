/*
 * Input filter that drops each character the utility check reports as special text, testing every
 * inserted character on its own. When nothing is dropped, the input is accepted as typed;
 * otherwise a shorter copy is returned, keeping spans when the source carries them.
 */
package com.ms.engage.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

final class SpecialCharFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                     int dend) {
        // Sized for the whole inserted range, the most characters that can be kept.
        final StringBuilder sb = new StringBuilder(end - start);
        // Stays true only while no character has been dropped.
        boolean foundMatch = true;

        for (int i = start; i < end; i++) {
            final char c = source.charAt(i);
            // If the middle character of "a?b" were reported special, the filtered result would be
            // "ab".
            if (!Utility.isSpecialText(String.valueOf(c))) {
                sb.append(c);
            } else {
                foundMatch = false;
            }
        }

        // Nothing was removed: keep the original input
        if (foundMatch) {
            // Returning null tells the framework to accept the source range unchanged.
            return null;
        } else {
            // Otherwise return the filtered text
            if (source instanceof Spanned) {
                final SpannableString sp = new SpannableString(sb);
                // Copies the source spans that start at start and cover as many characters as the
                // filtered text, placing them from offset 0 of the new text.
                TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                return sp;
            } else
                return sb;
        }
    }
}
