/*
 * Shows result.response.errorMessage as a long toast; the field is read when run executes, so its
 * value at that moment is what appears.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

import unnamed.HttpRequest2;

final class ShowResultToast2 implements Runnable {
    final ResponseHandler owner;
    final HttpRequest2 result;

    ShowResultToast2(ResponseHandler parent, HttpRequest2 result) {
        this.owner = parent;
        this.result = result;
    }

    @Override
    public final void run() {
        Toast.makeText(EngageApp.instance.get().getApplicationContext(), result.response.errorMessage,
                Toast.LENGTH_LONG).show();
    }
}
