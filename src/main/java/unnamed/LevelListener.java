/*
 * Single-method callback that passes one int level to its implementer.
 */
package unnamed;

public interface LevelListener {
    void onLevel(int level);
}
