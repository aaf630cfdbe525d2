package com.ms.engage;

/**
 * Boolean resource ids, each pointing at the resource of its name.
 */
public final class BoolIds {
    public static final int show_app_intro = R.bool.show_app_intro;
    public static final int ssoLoginInApp = R.bool.ssoLoginInApp;
    public static final int tint_folder_icons = R.bool.tint_folder_icons;
}
