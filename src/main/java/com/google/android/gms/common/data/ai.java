/*
 * Matches only when the text begins with the query, case-sensitively.
 */
package com.google.android.gms.common.data;

final class ai
        implements ac {
    ai() {
    }

    @Override
    public final boolean a(String text,
                           String query) {
        return text.startsWith(query);
    }
}
