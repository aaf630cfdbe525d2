/*
 * Single-method callback that hands one raw HashMap of parameters to onParams.
 */
package unnamed;

import java.util.HashMap;

public interface MapReadyListener {
    void onParams(HashMap params);
}
