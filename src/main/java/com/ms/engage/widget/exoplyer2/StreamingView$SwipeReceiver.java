/*
 * Forwards every broadcast it receives to one static SwipeListener shared by all instances of the
 * receiver; when no listener is set, the broadcast is ignored.
 */
package com.ms.engage.widget.exoplyer2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StreamingView$SwipeReceiver extends BroadcastReceiver {

    private static SwipeListener listener;

    public static void setListener(SwipeListener callback) {
        listener = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(listener != null)
            listener.onSwipe();
    }
}
