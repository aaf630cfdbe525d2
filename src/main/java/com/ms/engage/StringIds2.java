package com.ms.engage;

/**
 * String resource ids, each pointing at the resource of its name.
 */
public final class StringIds2 {
    public static final int deleteProgressMessage = R.string.deleteProgressMessage;
    public static final int headerDefaultPrefix = R.string.headerDefaultPrefix;
    public static final int headerSearchPrefix = R.string.headerSearchPrefix;
    public static final int headerSuffix = R.string.headerSuffix;
    public static final int touchIdDisabledMessage = R.string.touchIdDisabledMessage;
    public static final int touchIdEnabledMessage = R.string.touchIdEnabledMessage;
}
