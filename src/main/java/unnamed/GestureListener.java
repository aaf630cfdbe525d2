/*
 * Callback contract with five hooks: one takes a label string, one a dx and dy pair.
 */
package unnamed;

public interface GestureListener {
    void onTap();
    void onLabel(String label);
    void onMove(int dx, int dy);
    void onDrag();
    void onRelease();
}
