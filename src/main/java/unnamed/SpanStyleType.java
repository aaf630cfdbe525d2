package unnamed;

/**
 * 
 * 
 * The Class SpanStyleType
 */
public final class SpanStyleType {

	/** The Constant STYLE_ONE. */
	public static final int STYLE_ONE = 1;
	
	/** The Constant STYLE_TWO. */
	public static final int STYLE_TWO = 2;
	
	/** The Constant STYLE_THREE. */
	public static final int STYLE_THREE = 3;

	/** The Constant VALUES. */
	private static final int[] VALUES = {
		STYLE_ONE,
		STYLE_TWO,
		STYLE_THREE,
	};

	/**
	 * Gets a copy of all values.
	 *
	 * @return the values
	 */
	public static int[] values() {
		// A copy is returned, so callers cannot modify the shared VALUES array through it.
		return VALUES.clone();
	}
}
