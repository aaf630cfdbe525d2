/*
 * Reports page-load progress of the SSO WebView to the progress bar of the SSOAppsWebView held by
 * an SsoWebLoadTask, hiding the bar at 100 percent, and treats pages whose title contains a
 * not-found phrase as load failures through handleLoadError.
 */
package com.ms.engage.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SsoWebChromeClient extends WebChromeClient {
    final SsoWebLoadTask task;

    SsoWebChromeClient(SsoWebLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        this.task.webView.progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            this.task.webView.progressBar.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        String tag = this.task.webView.className;
        if (title.contains("404 error") || title.contains("Page doesn't exist")) {
            this.task.webView.handleLoadError();
        }

    }
}
