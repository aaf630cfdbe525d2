package com.ms.engage;

// Resource ids, each named after its hexadecimal value.
public final class ResourceIdsQuaternary {
	/**
	 * Only RES_7F0E0003 is a compile-time constant. The other five are set in the static block.
	 */
	public static final int RES_7F0E0000;
	public static final int RES_7F0E0001;
	public static final int RES_7F0E0002;
	public static final int RES_7F0E0003 = 2131623939;
	public static final int RES_7F0E0004;
	public static final int RES_7F0E0005;

	// Assigned at class initialization, so these are not compile-time constants.
	static {
		RES_7F0E0000 = 2131623936;
		RES_7F0E0001 = 2131623937;
		RES_7F0E0002 = 2131623938;
		RES_7F0E0004 = 2131623940;
		RES_7F0E0005 = 2131623941;
	}

	// Named resources, each pointing at the resource of its name.
	public static final int balloons = R.raw.balloons;
	public static final int confetti = R.raw.confetti;
}
