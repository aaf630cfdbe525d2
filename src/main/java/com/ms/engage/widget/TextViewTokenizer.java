/*
 * Splits text on spaces for MultiAutoCompleteTextView. A token runs from just after the previous
 * space up to the next space, and a completed token gets one trailing space while keeping its
 * spans.
 */
package com.ms.engage.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public final class TextViewTokenizer
implements MultiAutoCompleteTextView.Tokenizer
{

public TextViewTokenizer(MACustomMultiAutoCompleteTextView view)
{
    textView = view;
}

public final int findTokenStart(CharSequence text, int cursor)
{
    // Walks back to just after the nearest space, then skips any spaces up to the cursor: "ann bo"
    // with cursor 6 gives 4.
    int start = cursor;
    do
    {
        if(start <= 0 || text.charAt(start - 1) == ' ')
            break;
        start--;
    } while(true);
    for(; start < cursor && text.charAt(start) == ' '; start++);
    return start;
}

public final int findTokenEnd(CharSequence text, int cursor)
{
    // Returns the index of the first space at or after the cursor, or the text length when no
    // space follows.
    int length = text.length();
    while(cursor < length) 
    {
        if(text.charAt(cursor) == ' ')
            return cursor;
        cursor++;
    }
    return length;
}

public final CharSequence terminateToken(CharSequence text)
{
    int end = text.length();
    // After trailing spaces are counted off, the result is the text plus one space. When the input
    // is Spanned, the result is a SpannableString with the input's spans copied over.
    do
    {
        if(end > 0 && text.charAt(end - 1) == ' ')
            end--;
        else
        {
            if(end > 0 && text.charAt(end - 1) == ' ')
                return text.subSequence(0, text.length() - 1);
            if(text instanceof Spanned)
            {
                SpannableString terminated = new SpannableString(text + " ");
                TextUtils.copySpansFrom((Spanned)text, 0, text.length(), Object.class, terminated, 0);
                return terminated;
            } else
            {
                return text + " ";
            }
        }
    } while(true);
}


private final MACustomMultiAutoCompleteTextView textView;
}
