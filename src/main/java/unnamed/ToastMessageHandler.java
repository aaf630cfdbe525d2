/*
 * Handles messages on the thread whose Looper was current when the handler was built. Messages
 * with what == -1 show a toast, and every other message goes to the delegate if one is set. A
 * String payload uses arg2 as the toast duration and goes through Utility.showToast when arg1 is
 * -162. A HashMap payload supplies the text under "message" and, optionally, a gravity with x and
 * y offsets.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ms.engage.utils.Utility;

import java.util.HashMap;

public final class ToastMessageHandler extends Handler
{
    MessageListener delegate;
    Context context;
    
    public ToastMessageHandler(final Context context, final MessageListener delegate) {
        this.context = context;
        this.delegate = delegate;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        if (message.what == -1) {
            if (message.obj != null) {
                if (message.obj instanceof String) {
                    if (message.arg1 == -162) {
                        Utility.showToast(this.context, (String)message.obj, message.arg2);
                    }
                    else {
                        Toast.makeText(this.context, (String)message.obj, message.arg2).show();
                    }
                }
                else if (message.obj instanceof HashMap) {
                    final HashMap hashMap = (HashMap)message.obj;
                    final Toast text = Toast.makeText(this.context, (String)hashMap.get("message"), message.arg2);
                    // When gravity is present, xOffset and yOffset must be present too, since they
                    // are unboxed to int.
                    if (hashMap.get("gravity") != null) {
                        text.setGravity((Integer)hashMap.get("gravity"), (Integer)hashMap.get("xOffset"), (Integer)hashMap.get("yOffset"));
                    }
                    text.show();
                }
            }
        }
        else if (this.delegate != null) {
            this.delegate.onMessage(message);
        }
    }
}
