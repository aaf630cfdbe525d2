/*
 * Holds one int constant, idExtra, as a compile-time value that callers read directly.
 */
package unnamed;

public final class ExtraIds {

	public static final int idExtra =2131034112;

}
