/*
 * Shows the StringIds.defaultErrorToast string as a short toast, resolving both text and context
 * through the application in EngageApp.instance.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;

final class ShowDefaultErrorToast implements Runnable {
    final ResponseHandler owner;

    ShowDefaultErrorToast(ResponseHandler parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {
        Toast.makeText(EngageApp.instance.get().getApplicationContext(),
                EngageApp.instance.get().getApplicationContext().getString(StringIds.defaultErrorToast),
                Toast.LENGTH_SHORT).show();
    }
}
