package com.ms.engage.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * Makes the web addresses, email addresses and phone numbers of a text clickable.
 */
public final class TextLinkUtils {

    private TextLinkUtils() {
    }

    /** The text (null as "") with its links made into clickable spans. */
    public static Spannable toSpannableWithLinks(String text) {
        SpannableString spannable = new SpannableString(text != null ? text : "");
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        return spannable;
    }
}
