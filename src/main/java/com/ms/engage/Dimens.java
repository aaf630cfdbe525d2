package com.ms.engage;

/**
 * Dimension resource ids, each pointing at the resource of its name.
 */
public final class Dimens {
    public static final int headerHeight = R.dimen.headerHeight;
    public static final int popupMargin = R.dimen.popupMargin;
    public static final int thumbnail_size = R.dimen.thumbnail_size;
}
