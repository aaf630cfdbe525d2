/*
 * Tokenizer that separates recipients by spaces for a MultiAutoCompleteTextView.
 */
package com.ms.engage.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public final class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    final OCCustomMultiAutoCompleteTextView textView;

    private SpaceTokenizer(OCCustomMultiAutoCompleteTextView autoCompleteTextView) {
        super();
        textView = autoCompleteTextView;
    }

    /**
     * Returns the index of the first space at or after the cursor, or the text length if there is
     * none. For example, "Ann Bob" with cursor 1 gives 3.
     */
    @Override
    public final int findTokenEnd(CharSequence text, int cursor) {
        int length = text.length();
        int result = cursor;
        while (result < length) {
            if (text.charAt(result) == ' ') {
                return result;
            }
            result++;
        }
        return length;
    }

    /**
     * Walks back to just after the previous space, then skips any spaces up to the cursor. For
     * example, "Ann  Bob" with cursor 8 gives 5.
     */
    @Override
    public final int findTokenStart(CharSequence text, int cursor) {
        int result = cursor;
        while (result > 0 && text.charAt(result - 1) != ' ') {
            result--;
        }
        while (result < cursor && text.charAt(result) == ' ') {
            result++;
        }
        return result;
    }

    /**
     * Appends one space to the chosen text. For spanned text the spans are copied onto the new
     * string, so chip spans survive the completion.
     */
    @Override
    public final CharSequence terminateToken(CharSequence text) {
        int length = text.length();

        while (length > 0 && text.charAt(length - 1) == ' ') {
            length--;
        }
        if (length > 0) {
            length--;
            if (text.charAt(length) == ' ') {
                return text.subSequence(0, text.length() - 1);
            }
        }
        if (text instanceof Spanned) {
            SpannableString newText = new SpannableString(text + " ");
            TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, newText, 0);
            return newText;
        }
        return text + " ";
    }
}
