// Stand-in for Google Play services' argument checks (obfuscated
// com.google.android.gms.common.internal.by; not served).
package com.google.android.gms.common.internal;

public final class by {

    private by() {
    }

    /** Returns the reference, throwing when it is null. */
    public static <T> T a(T reference) {
        if (reference == null)
            throw new NullPointerException("null reference");
        return reference;
    }

    /** Throws IllegalArgumentException when the expression is false. */
    public static void a(boolean expression) {
        if (!expression)
            throw new IllegalArgumentException();
    }
}
