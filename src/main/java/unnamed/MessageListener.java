/*
 * Single-method callback that forwards one Android Message object to its implementer.
 */
package unnamed;

import android.os.Message;

public interface MessageListener {
    void onMessage(Message msg);
}
