/*
 * Mutable holder for one string, read and replaced through its public field.
 */
package unnamed;

public final class TextHolder {
	public String text;
	public TextHolder(String s) { text = s; }
}
