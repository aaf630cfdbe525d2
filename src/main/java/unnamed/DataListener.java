/*
 * Single-method callback that hands one raw HashMap of data to onData.
 */
package unnamed;

import java.util.HashMap;

public interface DataListener {
    void onData(HashMap data);
}
