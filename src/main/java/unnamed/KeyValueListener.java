/*
 * Callback contract that passes a key-value string pair, an integer count and a hide event.
 */
package unnamed;

public interface KeyValueListener {
    void onKeyValue(String key, String value);
    void onCount(int count);
    void onHide();
}
