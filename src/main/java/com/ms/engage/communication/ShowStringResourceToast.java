/*
 * Shows the StringIds.resourceToastMessage string as a long toast. The string is resolved from the
 * EngageApp instance, while the toast uses its application context.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;

final class ShowStringResourceToast implements Runnable {
    final ResponseHandler owner;

    ShowStringResourceToast(ResponseHandler parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {
        Toast.makeText(EngageApp.instance.get().getApplicationContext(),
                EngageApp.instance.get().getString(StringIds.resourceToastMessage), Toast.LENGTH_LONG).show();
    }
}
