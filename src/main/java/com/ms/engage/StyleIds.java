package com.ms.engage;

/**
 * Style resource ids, each pointing at the resource of its name.
 */
public final class StyleIds {
    public static final int alert_dialog_theme = R.style.alert_dialog_theme;
    public static final int alertDialogTheme = R.style.alertDialogTheme;
    public static final int AppCompatAlertDialogStyle = R.style.AppCompatAlertDialogStyle;
    public static final int dialog_theme = R.style.dialog_theme;
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int iF = R.style.iF;
    public static final int optionsDialogTheme = R.style.optionsDialogTheme;
}
