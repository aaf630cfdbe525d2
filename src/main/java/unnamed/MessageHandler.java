/*
 * Dispatches task messages by their what code: 1 passes the first argument to
 * AsyncTaskEx.access$2600, 2 calls onProgressUpdate and 3 calls onCancelled; other codes are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

// This custom Handler handles task messages on its own thread.

final class MessageHandler extends Handler {
    private MessageHandler() {
    }

    MessageHandler(byte unused) {
        this();
    }

    @Override
    public final void handleMessage(Message msg) {
        MessageArgs result = (MessageArgs) msg.obj;
        switch (msg.what) {
            case 0x1:
                // Code 1 needs at least one argument in MessageArgs.
                AsyncTaskEx.access$2600(result.task, result.args[0]);
                break;
            case 0x2:
                AsyncTaskEx.onProgressUpdate();
                break;
            case 0x3:
                AsyncTaskEx.onCancelled();
                break;
        }
    }
}
