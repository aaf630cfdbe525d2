package com.ms.engage;

// Resource ids, each named after its hexadecimal value.
public final class ResourceIdsTertiary {
	public static final int RES_7F0D0001 = 2131558401;
	/**
	 * These two blank finals get their values in the static block, so they are never inlined into
	 * callers.
	 */
	public static final int RES_7F0D0002;
	public static final int RES_7F0D0003;
	public static final int RES_7F0D0004 = 2131558404;
	public static final int RES_7F0D0005 = 2131558405;
	public static final int RES_7F0D0006 = 2131558406;
	public static final int RES_7F0D0007 = 2131558407;

	// Assigned at class initialization, so these are not compile-time constants.
	static {
		RES_7F0D0002 = 2131558402;
		RES_7F0D0003 = 2131558403;
	}

	// Named resources, each pointing at the resource of its name.
	public static final int add_coworker_menu = R.menu.add_coworker_menu;
	public static final int message_actions = R.menu.message_actions;
}
