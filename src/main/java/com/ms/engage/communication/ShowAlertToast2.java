/*
 * Shows the stored message as a long toast, taking its context from the application held by
 * EngageApp.instance rather than an activity.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

final class ShowAlertToast2 implements Runnable {
    final ResponseHandler owner;
    final String message;

    ShowAlertToast2(ResponseHandler parent, String message) {
        this.owner = parent;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(EngageApp.instance.get().getApplicationContext(), message,
                Toast.LENGTH_LONG).show();
    }
}
