package com.ms.engage;

/**
 * Drawable resource ids, each pointing at the resource of its name.
 */
public final class Drawables {
    public static final int defaultIcon = R.drawable.defaultIcon;
    public static final int dropdownIconClosed = R.drawable.dropdownIconClosed;
    public static final int mobilePresence = R.drawable.mobilePresence;
}
