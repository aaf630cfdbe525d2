/*
 * Shows the given message for the long toast duration, using the application context reached
 * through EngageApp.instance, so no activity is needed.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

final class ShowLongMessageToast implements Runnable {
    final ResponseHandler owner;
    final String message;

    ShowLongMessageToast(ResponseHandler parent, String message) {
        this.owner = parent;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(EngageApp.instance.get().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
