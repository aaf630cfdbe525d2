package com.ms.engage;

/**
 * Menu item ids, each pointing at the resource of its name.
 */
public final class MenuItemIds {
    public static final int feature = R.id.feature;
    public static final int more = R.id.more;
    public static final int moveToTop = R.id.moveToTop;
    public static final int reload = R.id.reload;
    public static final int share = R.id.share;
}
