package com.ms.engage.utils;

/**
 * The preference file name the share screens read by; PrefKeys' one file.
 */
public final class StringConstants {

    private StringConstants() {
    }

    public static final String PREFS_NAME = PrefKeys.PREFS_NAME;
}
