/*
 * Shows the message passed in as a long toast on the application context; as with any Toast, run
 * must execute on a Looper thread.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

final class ShowNoticeToast2 implements Runnable {
    final ResponseHandler owner;
    final String message;

    ShowNoticeToast2(ResponseHandler parent, String message) {
        this.owner = parent;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(EngageApp.instance.get().getApplicationContext(), message,
                Toast.LENGTH_LONG).show();
    }
}
