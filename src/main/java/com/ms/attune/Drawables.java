/*
 * Holds one constant, baseDrawable, 0x7f020000, which readers take in when they are built.
 */
package com.ms.attune;

public final class Drawables {
	public static final int baseDrawable = 0x7f020000;
}
