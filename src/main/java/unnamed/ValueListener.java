/*
 * Callback contract that passes an index with a value, or an index to remove.
 */
package unnamed;

public interface ValueListener {
    void onValue(int index, Object value);
    void onRemove(int index);
}
