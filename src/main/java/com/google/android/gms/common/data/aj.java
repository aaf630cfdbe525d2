package com.google.android.gms.common.data;

final class aj
        implements ac {
    aj() {
    }

    // Matches at the start of the text or at the start of any later word.
    @Override
    public final boolean a(String text,
                           String query) {
        String wordStart;
        // The leading space limits the second check to a word start. Example: "ba" matches "foo
        // bar".
        return text.startsWith(query) || text.contains(wordStart = String.valueOf(query).length() != 0 ? " ".concat(String.valueOf(query)) : new String(" "));
    }
}
