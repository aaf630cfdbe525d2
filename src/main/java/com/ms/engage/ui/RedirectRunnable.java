/*
 * Runs on the UI thread after an Okta redirect target is stored. It reports onCount(1) to the web
 * view, then starts Okta authentication with the callback's login URL and token.
 */
package com.ms.engage.ui;

final class RedirectRunnable implements Runnable {
    final OktaRedirectCallback callback;

    RedirectRunnable(OktaRedirectCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        callback.view.onCount(1);
        callback.view.startOktaAuth(callback.loginUrl, callback.token);
    }
}
