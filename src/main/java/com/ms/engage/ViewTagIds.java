package com.ms.engage;

/**
 * View tag keys, each pointing at the resource of its name.
 */
public final class ViewTagIds {
    public static final int HEADER_HIDDEN = R.id.HEADER_HIDDEN;
}
