/*
 * Shows the stored message as a short toast, with the application context from EngageApp.instance,
 * which must hold a live application when run executes.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

final class ShowMessageToast2 implements Runnable {
    final ResponseHandler owner;
    final String message;

    ShowMessageToast2(ResponseHandler parent, String message) {
        this.owner = parent;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(EngageApp.instance.get().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
