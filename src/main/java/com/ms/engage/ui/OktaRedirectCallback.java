/*
 * Handles the OkHttp reply to an Okta redirect probe. When the request was redirected and the
 * prior response carries a Location header, it keeps only that target's scheme and host. It stores
 * that value in the web view and in preferences, then moves to the UI thread to start Okta
 * authentication. Failures and all other replies report onCount(2) to the view.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class OktaRedirectCallback implements Callback {
    final SingleSignOnWebView view;
    final String loginUrl;
    final String token;

    OktaRedirectCallback(SingleSignOnWebView view, String loginUrl, String token) {
        this.view = view;
        this.loginUrl = loginUrl;
        this.token = token;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // The call is cancelled before the view is told about the failure.
        call.cancel();
        view.onCount(2);
    }

    @Override
    public final void onResponse(Call call, Response reponse) {
        // The response is closed at once. After that only the prior response's headers are read.
        reponse.close();
        // Only a response reached through a redirect with a Location, and only while samlResponse is still empty,
        // is used. Every other case reports onCount(2).
        if (view.samlResponse.isEmpty() && reponse.priorResponse() != null && reponse.priorResponse().isRedirect()
                && !reponse.priorResponse().header("Location", "").isEmpty()) {
            view.samlResponse = reponse.priorResponse().header("Location", "");
            if (view.samlResponse != null) {
                // Keep only the scheme and host of the redirect target.
                String url = view.samlResponse;
                int startIndex = view.samlResponse.indexOf("//") + 2;
                int endIndex = url.indexOf("/", startIndex);
                if (endIndex < 0) {
                    endIndex = url.length();
                }
                url = view.samlResponse.substring(startIndex, endIndex);
                view.samlResponse = "https://" + url;
                Log.w(view.logTag, "connectedOktaurl is :: " + view.samlResponse);
                // commit writes OKTA_URL synchronously on this background thread before the UI
                // step starts.
                view.prefs.edit().putString("OKTA_URL", view.samlResponse).commit();
                Activity activity = view.activityRef.get();
                if (activity != null) {
                    // OkHttp delivers this callback off the main thread. The web view work
                    // therefore goes through runOnUiThread, and it is skipped if the activity is
                    // gone.
                    activity.runOnUiThread(new RedirectRunnable(this));
                }
            }
        } else {
            view.onCount(2);
        }
    }
}
