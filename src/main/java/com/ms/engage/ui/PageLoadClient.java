/*
 * When the loaded page finishes, hands the WebView to printWebView and then clears the screen's
 * webView field. Returning false from shouldOverrideUrlLoading lets the WebView load every URL
 * itself.
 */
package com.ms.engage.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageLoadClient extends WebViewClient {

    final MAComposeScreen composeScreen;

    PageLoadClient(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    public final void onPageFinished(WebView webview, String url) {
        composeScreen.printWebView(webview);
        composeScreen.webView = null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        return false;
    }
}
