// Stand-in for Google Play services' Base64 helpers (obfuscated com.google.android.gms.common.util.d;
// not served): a decodes and b encodes URL-safe Base64 without padding or line breaks.
package com.google.android.gms.common.util;

import android.util.Base64;

public final class d {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private d() {
    }

    public static byte[] a(String encoded) {
        return encoded == null ? null : Base64.decode(encoded, FLAGS);
    }

    public static String b(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, FLAGS);
    }
}
