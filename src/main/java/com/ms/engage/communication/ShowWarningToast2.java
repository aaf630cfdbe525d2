/*
 * Shows the given message as a long toast on the application context from EngageApp.instance; the
 * message is fixed when the task is built.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

final class ShowWarningToast2 implements Runnable {
    final ResponseHandler owner;
    final String message;

    ShowWarningToast2(ResponseHandler parent, String message) {
        this.owner = parent;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(EngageApp.instance.get().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
