/*
 * Single-method callback that hands one raw HashMap to onLoaded.
 */
package unnamed;

import java.util.HashMap;

public interface LoadedListener {
    void onLoaded(HashMap data);
}
