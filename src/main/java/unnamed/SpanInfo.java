package unnamed;

/**
 *
 *
 * The Interface SpanInfo
 */
public interface SpanInfo extends Labeled {

	/**
	 * Gets the text for state.
	 *
	 * @param clickState the click state
	 * @return the text for state
	 */
	public abstract String getTextForState(int clickState);

	/**
	 * Gets the state code.
	 *
	 * @return the state code
	 */
	public abstract int getStateCode();

}
