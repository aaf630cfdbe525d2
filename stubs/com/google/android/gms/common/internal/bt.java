// Stand-in for Google Play services' object helpers (obfuscated
// com.google.android.gms.common.internal.bt; not served).
package com.google.android.gms.common.internal;

public final class bt {

    private bt() {
    }

    /** True when both are null or equal. */
    public static boolean a(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
