package com.ms.engage.utils;

import android.text.Spannable;

/**
 * Makes the links of an HTML text (a sender's name link, web addresses) clickable spans: the same
 * as UiUtils.toSpannableWithLinks, under the name the comment lists call.
 */
public final class TextLinkUtils {

    private TextLinkUtils() {
    }

    /** The HTML text (null as "") with its links made into clickable spans. */
    public static Spannable toSpannableWithLinks(String text) {
        return UiUtils.toSpannableWithLinks(text != null ? text : "");
    }
}
