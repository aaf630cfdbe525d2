/*
 * Displays the given message as a short toast, using the application context from
 * EngageApp.instance; the message is fixed at construction.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

final class ShowMessageToastAlt implements Runnable {
    final ResponseHandler owner;
    final String message;

    ShowMessageToastAlt(ResponseHandler parent, String message) {
        this.owner = parent;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(EngageApp.instance.get().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
