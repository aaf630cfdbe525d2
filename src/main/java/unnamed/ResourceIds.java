package unnamed;

/**
 * The Class ResourceIds
 */
public final class ResourceIds {

	/** The resource id first. */
	public static final int resourceIdFirst = 2131099971;

	/** The resource id second. */
	public static final int resourceIdSecond = 2131099972;

	/** The resource id Third. */
	public static final int resourceIdThird = 2131100020;

	/**
	 * These are compile-time constants, so callers inline their values when compiled.
	 */
	public static final int resourceIdFourth = 2131100034;
}
