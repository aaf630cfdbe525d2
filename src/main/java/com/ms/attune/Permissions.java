/*
 * Holds two permission name strings: one under this package's prefix, one a platform permission.
 */
package com.ms.attune;

public final class Permissions {
	public static final String C2D_MESSAGE_PERMISSION = "com.ms.attune.permission.C2D_MESSAGE";
	public static final String FLASHLIGHT_PERMISSION = "android.permission.FLASHLIGHT";
}
