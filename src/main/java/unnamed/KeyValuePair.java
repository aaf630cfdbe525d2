/*
 * A mutable pair of strings, a key and its value, held in public fields.
 */
package unnamed;

public final class KeyValuePair {

    public String key;
    public String value;
}
