/*
 * Shows the StringIds.defaultToastMessage string as a long toast; the text is looked up when run
 * executes, not when the task is built.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;

final class ShowDefaultStringToast implements Runnable {
    final ResponseHandler owner;

    ShowDefaultStringToast(ResponseHandler parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {
        Toast.makeText(EngageApp.instance.get().getApplicationContext(),
                EngageApp.instance.get().getApplicationContext().getString(StringIds.defaultToastMessage),
                Toast.LENGTH_LONG).show();
    }
}
