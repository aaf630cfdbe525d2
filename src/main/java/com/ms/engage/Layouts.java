package com.ms.engage;

/**
 * Layout resource ids, each pointing at the resource of its name.
 */
public final class Layouts {
    public static final int footerLayout = R.layout.footerLayout;
}
