/*
 * Single-method callback that passes one selected int index to its implementer.
 */
package unnamed;

public interface SelectListener {
    void onSelectIndex(int index);
}
