package com.ms.engage.postreader;

/**
 * Hex digits of colors.
 */
public final class HexUtils {

    private HexUtils() {
    }

    /** One digit of a short color (#RGB) as the two digits of the long form: "a" gives "aa". */
    public static String toHexDigit(String digit) {
        return digit + digit;
    }
}
