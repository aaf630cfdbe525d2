/*
 * Plain holder of three strings: key, value and display text.
 */
package unnamed;

public final class NameValuePair2 {
    public String display, value;
    public String key;
}
