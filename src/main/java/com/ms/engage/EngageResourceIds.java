/*
 * Holds integer resource ids as static constants: fifteen written as hex literals and thirteen
 * taken from R.bool fields of the same name. The class is final and has only static fields.
 */
package com.ms.engage;

// Resource ids of type 0x05, named after their values.
public final class EngageResourceIds {
    /**
     * The literals run consecutively from 0x7f050000 to 0x7f05000e and differ only in their low 16
     * bits, 0 through 14. Each name repeats its value in hex, so changing a value means renaming
     * its field.
     */
    public static final int RES_7F050000 = 0x7f050000;
    public static final int RES_7F050001 = 0x7f050001;
    public static final int RES_7F050002 = 0x7f050002;
    public static final int RES_7F050003 = 0x7f050003;
    public static final int RES_7F050004 = 0x7f050004;
    public static final int RES_7F050005 = 0x7f050005;
    public static final int RES_7F050006 = 0x7f050006;
    public static final int RES_7F050007 = 0x7f050007;
    public static final int RES_7F050008 = 0x7f050008;
    public static final int RES_7F050009 = 0x7f050009;
    public static final int RES_7F05000A = 0x7f05000a;
    public static final int RES_7F05000B = 0x7f05000b;
    public static final int RES_7F05000C = 0x7f05000c;
    public static final int RES_7F05000D = 0x7f05000d;
    /**
     * This is the last of the run, at index 14.
     */
    public static final int RES_7F05000E = 0x7f05000e;

    // Named resources, each pointing at the resource of its name.
    public static final int appConfigFlag = R.bool.appConfigFlag;
    /**
     * Unlike the literals above, these values come from R.bool rather than being written here, so
     * they change whenever R.bool does.
     */
    public static final int BOOL_AUTO_PLAY_DEFAULT = R.bool.BOOL_AUTO_PLAY_DEFAULT;
    public static final int BOOL_HIDE_EXTRA_ITEMS = R.bool.BOOL_HIDE_EXTRA_ITEMS;
    public static final int BOOL_OPEN_IN_APP_DEFAULT = R.bool.BOOL_OPEN_IN_APP_DEFAULT;
    public static final int hide_email = R.bool.hide_email;
    public static final int insert_chat_before_last = R.bool.insert_chat_before_last;
    public static final int isDarkTheme = R.bool.isDarkTheme;
    public static final int isTablet = R.bool.isTablet;
    public static final int openInAppBrowserDefault = R.bool.openInAppBrowserDefault;
    public static final int show_archived_background = R.bool.show_archived_background;
    public static final int stayInWebView = R.bool.stayInWebView;
    public static final int tint_action_icon = R.bool.tint_action_icon;
    public static final int use_alt_add_color = R.bool.use_alt_add_color;
    public static final int useOauthProviderM = R.bool.useOauthProviderM;
}
