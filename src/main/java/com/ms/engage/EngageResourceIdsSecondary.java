/*
 * Holds integer resource identifiers as public static final fields, in the same shape as the
 * primary set but in the range 2131886080 (0x7F120000) to 2131886115 (0x7F120023). Seven fields
 * are blank finals set in the static block. A closing group copies values from R.xml under
 * matching names.
 */
package com.ms.engage;

public final class EngageResourceIdsSecondary {
    public static final int RES_7F12001A = 2131886106;
    public static final int RES_7F12001B = 2131886107;
    public static final int RES_7F12001C = 2131886108;
    /**
     * RES_7F12001D is a blank final and so not a compile-time constant; the static block sets it
     * to 2131886109, which is 0x7F12001D.
     */
    public static final int RES_7F12001D;
    public static final int RES_7F12001E;
    public static final int RES_7F12001F = 2131886111;
    public static final int RES_7F120020;
    public static final int RES_7F120021 = 2131886113;
    public static final int RES_7F120022 = 2131886114;
    public static final int RES_7F120023 = 2131886115;
    public static final int RES_7F120000 = 2131886080;
    public static final int RES_7F120001 = 2131886081;
    public static final int RES_7F120002 = 2131886082;
    public static final int RES_7F120003 = 2131886083;
    public static final int RES_7F120004 = 2131886084;
    public static final int RES_7F120005 = 2131886085;
    public static final int RES_7F120006 = 2131886086;
    public static final int RES_7F120007 = 2131886087;
    public static final int RES_7F120008 = 2131886088;
    public static final int RES_7F120009 = 2131886089;
    public static final int RES_7F12000A = 2131886090;
    public static final int RES_7F12000B;
    public static final int RES_7F12000C = 2131886092;
    public static final int RES_7F12000D;
    public static final int RES_7F12000E = 2131886094;
    public static final int RES_7F12000F = 2131886095;
    public static final int RES_7F120010 = 2131886096;
    public static final int RES_7F120011 = 2131886097;
    public static final int RES_7F120012 = 2131886098;
    public static final int RES_7F120013 = 2131886099;
    public static final int RES_7F120014 = 2131886100;
    public static final int RES_7F120015;
    public static final int RES_7F120016;
    public static final int RES_7F120017 = 2131886103;
    public static final int RES_7F120018 = 2131886104;
    public static final int RES_7F120019 = 2131886105;

    static {
        // This block runs once at class initialization and must assign each of the seven blank
        // finals exactly once, or compilation fails.
        RES_7F12001D = 2131886109;
        RES_7F12001E = 2131886110;
        RES_7F120020 = 2131886112;
        RES_7F12000B = 2131886091;
        RES_7F12000D = 2131886093;
        RES_7F120015 = 2131886101;
        RES_7F120016 = 2131886102;
    }

    // Named resources, each pointing at the resource of its name.
    public static final int ecommerce_tracker = R.xml.ecommerce_tracker;
    /**
     * Each field copies the R.xml member of the same name when the class is initialized.
     */
    public static final int global_tracker = R.xml.global_tracker;
    public static final int notification_preferences = R.xml.notification_preferences;
    public static final int passcode_preferences = R.xml.passcode_preferences;
    public static final int PREFERENCES_XML = R.xml.PREFERENCES_XML;
    public static final int shareFeedbackPreferences = R.xml.shareFeedbackPreferences;
    public static final int short_settings = R.xml.short_settings;
}
