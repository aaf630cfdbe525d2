package com.ms.engage;

/**
 * Boolean resource ids, each pointing at the resource of its name.
 */
public final class BoolResources {
    public static final int openInAppBrowserDefault = R.bool.openInAppBrowserDefault;
    public static final int openLinksInWebView = R.bool.openLinksInWebView;
}
