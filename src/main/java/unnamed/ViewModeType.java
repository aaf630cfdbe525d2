package unnamed;

/**
 * 
 * 
 * The Class ViewModeType
 */
public final class ViewModeType {

	/** The Constant STATE_ONE. */
	public static final int STATE_ONE = 1;
	
	/** The Constant STATE_TWO. */
	public static final int STATE_TWO = 2;
	
	/** The Constant VALUES. */
	private static final int[] VALUES = {
		STATE_ONE,
		STATE_TWO,
	};

	/**
	 * Gets a copy of all values.
	 *
	 * @return the values
	 */
	private static int[] values() {
		// A copy is returned, so callers cannot change the shared VALUES array.
		return VALUES.clone();
	}
}
