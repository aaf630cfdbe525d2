/*
 * Displays the error message held in result.response as a long toast on the application context,
 * reading it only when run executes.
 */
package com.ms.engage.communication;

import android.widget.Toast;

import com.ms.engage.EngageApp;

import unnamed.HttpRequest2;

final class ShowResultToastAlt implements Runnable {
    final ResponseHandler owner;
    final HttpRequest2 result;

    ShowResultToastAlt(ResponseHandler parent, HttpRequest2 result) {
        this.owner = parent;
        this.result = result;
    }

    @Override
    public final void run() {
        Toast.makeText(EngageApp.instance.get().getApplicationContext(), result.response.errorMessage,
                Toast.LENGTH_LONG).show();
    }
}
