package com.ms.engage;

// Resource ids, each named after its hexadecimal value.
public final class ResourceIdsSecondary {
	/**
	 * Here 0x7F0B0000 = 2131427328, and each following field adds one.
	 */
	public static final int RES_7F0B0000 = 2131427328;
	public static final int RES_7F0B0001 = 2131427329;
	public static final int RES_7F0B0002 = 2131427330;
	public static final int RES_7F0B0003 = 2131427331;
	public static final int RES_7F0B0004 = 2131427332;
	public static final int RES_7F0B0005 = 2131427333;
	/**
	 * This is a blank final set in the static block, so it is read at run time and cannot be a
	 * case label.
	 */
	public static final int RES_7F0B0006;
	public static final int RES_7F0B0007 = 2131427335;
	public static final int RES_7F0B0008 = 2131427336;
	public static final int RES_7F0B0009 = 2131427337;
	public static final int RES_7F0B000A = 2131427338;
	public static final int RES_7F0B000B = 2131427339;

	// Assigned at class initialization, so it is not a compile-time constant.
	static {
		RES_7F0B0006 = 2131427334;
	}
}
