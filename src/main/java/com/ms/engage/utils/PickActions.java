package com.ms.engage.utils;

/**
 * Intent actions for picking a single item or multiple items.
 */
public final class PickActions
{
	/**
	 * Custom action strings, and a receiving intent filter must match them exactly.
	 */
	public static final String PICK_ACTION = "mangoapps.ACTION_PICK";
	public static final String MULTIPLE_PICK_ACTION = "mangoapps.ACTION_MULTIPLE_PICK";
}
