/*
 * Shows a short toast whose text is AppConstants.taskLabel, the errorToastText string and the
 * toastSuffixText string, joined by single spaces. Both strings are resolved from the application
 * context at run time.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;

import unnamed.AppConstants;

final class ShowErrorToast2 implements Runnable {
    final ResponseHandler owner;

    ShowErrorToast2(ResponseHandler parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {
        Toast.makeText(EngageApp.instance.get().getApplicationContext(),
                AppConstants.taskLabel + " " + EngageApp.instance.get().getApplicationContext().getString(StringIds.errorToastText)
                        + " " + EngageApp.instance.get().getApplicationContext().getString(StringIds.toastSuffixText),
                Toast.LENGTH_SHORT).show();
    }
}
