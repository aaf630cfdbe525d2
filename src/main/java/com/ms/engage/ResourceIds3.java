package com.ms.engage;

/**
 * Resource ids, each pointing at the resource of its name.
 */
public final class ResourceIds3 {
    public static final int checkmark = R.drawable.checkmark;
}
