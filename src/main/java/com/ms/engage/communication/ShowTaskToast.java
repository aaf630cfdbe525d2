package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;

import java.util.HashMap;

import unnamed.AppConstants;

/**
 * Shows a long toast built from AppConstants.taskLabel, the taskToastText string and the
 * toastSuffixText string joined by spaces. It shows only when the response map holds a "data" map
 * with a "task" entry.
 */
final class ShowTaskToast implements Runnable {
    final ResponseHandler owner;
    final HashMap responseData;

    ShowTaskToast(ResponseHandler parent, HashMap data) {
        this.owner = parent;
        this.responseData = data;
    }

    @Override
    public final void run() {
        // Either missing entry ends run with no toast; a non-null "data" value is treated as a
        // HashMap.
        if (responseData.get("data") == null) return;
        if (((HashMap) responseData.get("data")).get("task") == null) return;
        Toast.makeText(EngageApp.instance.get().getApplicationContext(),
                AppConstants.taskLabel + " " + EngageApp.instance.get().getApplicationContext().getString(StringIds.taskToastText)
                        + " " + EngageApp.instance.get().getApplicationContext().getString(StringIds.toastSuffixText),
                Toast.LENGTH_LONG).show();
    }
}
