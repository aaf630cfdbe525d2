/*
 * Single-method callback that receives a new width and height as ints.
 */
package unnamed;

public interface SizeListener {
    void onSizeChanged(int w, int h);
}
