/*
 * Holds nine public static final int constants, idFirst through idNinth, as compile-time values
 * that callers read directly; the class declares nothing else.
 */
package unnamed;

public final class IconIds {

	public static final int idFirst  = 2130968778;

	public static final int idSecond = 2130968780;
	
	public static final int idThird  = 2130968781;

	public static final int idFourth = 2130968782;
	
	public static final int idFifth  = 2130968783;

	public static final int idSixth = 2130968784;
	
	public static final int idSeventh  = 2130968785;

	public static final int idEighth  = 2130968786;
	
	public static final int idNinth  = 2130968787;
}
