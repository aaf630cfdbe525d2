/*
 * Callback contract that takes an HttpRequest, an action string and a raw parameter map.
 */
package unnamed;

import java.util.HashMap;

public interface EntryListener {
    void onEntry(HttpRequest req);
    void onPlaybackAction(String action);
    void onParams(HashMap params);
}
