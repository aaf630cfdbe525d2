package com.ms.engage;

/**
 * Icon drawable resource ids, each pointing at the resource of its name.
 */
public final class IconIds {
    public static final int googleContact = R.drawable.googleContact;
    public static final int phoneContact = R.drawable.phoneContact;
    public static final int presenceMobile = R.drawable.presenceMobile;
    public static final int presenceOffline = R.drawable.presenceOffline;
}
