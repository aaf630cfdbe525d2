/*
 * Matches when the query occurs anywhere in the text, case-sensitively.
 */
package com.google.android.gms.common.data;

final class ah
        implements ac {
    ah() {
    }

    @Override
    public final boolean a(String text,
                           String query) {
        return text.contains(query);
    }
}
