/*
 * Splits a mention field into tokens for MultiAutoCompleteTextView. A token runs from just after
 * the nearest '@' before the cursor up to the cursor. A completed token gets a trailing space, and
 * any spans it carries are kept.
 */
package com.ms.engage.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public final class  MentionTokenizer
  implements MultiAutoCompleteTextView.Tokenizer
{

  public MentionTokenizer(MentionMultiAutoCompleteTextView mentionmultiautocompletetextview)
  {
    view = mentionmultiautocompletetextview;
  }

  @Override
  public final int findTokenEnd(CharSequence charsequence, int i)
  {
	// The token always ends at the cursor; a negative position becomes 0.
	if(i < 0)
    {
      return 0;
    } else
    {
      return i;
    }
  }

  @Override
  public final int findTokenStart(CharSequence charsequence, int i)
  {
    int j;
    // Walks back to the character after the nearest '@', or to 0 if there is none. For "hi @jo"
    // with the cursor at 6, it stops at 4.
    for(j = i; j > 0 && charsequence.charAt(j - 1) != '@'; j--);
    // Then skips any '@' characters at the start of the token. If everything up to the cursor is
    // '@', it returns the cursor position.
    for(; j < i; j++)
    {
      if(charsequence.charAt(j) != '@')
        return j;
    }
    return j;
  }

  @Override
  public final CharSequence terminateToken(CharSequence charsequence)
  {
    int j;
    for(j = charsequence.length(); j > 0 && charsequence.charAt(j - 1) == '@'; j--);
    if(j > 0)
    {
      int k = charsequence.charAt(j - 1);
      if(k== '@')
      {
        return charsequence.subSequence(0, charsequence.length() - 1);
      }
    }
    // Spanned input is copied into a SpannableString with a space appended, and every span over
    // the original range is copied to the same offsets, so existing spans survive.
    if(charsequence instanceof Spanned)
    {
      SpannableString spannablestring = new SpannableString((new StringBuilder()).append(charsequence).append(" ").toString());
      TextUtils.copySpansFrom((Spanned)charsequence, 0, charsequence.length(), Object.class, spannablestring, 0);
      return spannablestring;
    } else
    {
      // Plain text comes back as a String with the same trailing space, so "jo" becomes "jo ".
      StringBuilder stringbuilder = (new StringBuilder()).append(charsequence).append(" ");
      return stringbuilder.toString();
    }
  }

  private final MentionMultiAutoCompleteTextView view;
}
