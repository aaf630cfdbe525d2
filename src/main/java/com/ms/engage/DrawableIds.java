package com.ms.engage;

/**
 * Holds a single drawable id.
 */
public final class DrawableIds {

	public static final int DRAWABLE_01 = 2130837504;

}
