/*
 * Uses the PushService instance itself as the toast context, so a long toast appears only when
 * getInstance returns a live service.
 */
package com.ms.engage.communication;

import android.widget.Toast;

final class ShowPushToast implements Runnable {
    final ResponseHandler owner;
    final String message;

    ShowPushToast(ResponseHandler parent, String message) {
        this.owner = parent;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(PushService.getInstance(), message, Toast.LENGTH_LONG).show();
    }
}
