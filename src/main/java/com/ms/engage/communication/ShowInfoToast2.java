/*
 * Displays the constructor's message as a long toast; Toast.makeText needs a Looper, so run
 * belongs on a thread with one, such as the main thread.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

final class ShowInfoToast2 implements Runnable {
    final ResponseHandler owner;
    final String message;

    ShowInfoToast2(ResponseHandler parent, String message) {
        this.owner = parent;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(EngageApp.instance.get().getApplicationContext(), message,
                Toast.LENGTH_LONG).show();
    }
}
