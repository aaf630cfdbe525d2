package com.ms.engage.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ms.engage.Engage;
import com.ms.engage.utils.Utility;

/**
 * Loads MAWebView's page: the session cookie is set for the page and the company domain first, so
 * the page request already carries the session; the loading layout shows until the page finishes.
 */
final class WebPageLoader extends AsyncTask<Void, Void, Boolean> {
    final MAWebView screen;

    WebPageLoader(MAWebView screen) {
        this.screen = screen;
    }

    @Override
    protected final void onPreExecute() {
        CookieSyncManager.createInstance(screen).startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookieHeader = Utility.getSessionCookie();
        if (cookieHeader != null) {
            cookieManager.setCookie(screen.pageUrl, cookieHeader);
            cookieManager.setCookie("https://" + Engage.subdomain + "." + Engage.baseDomain + "/", cookieHeader);
            CookieSyncManager.getInstance().sync();
        }
        super.onPreExecute();
    }

    @Override
    protected final Boolean doInBackground(Void... nothing) {
        // Short pause before the WebView is configured.
        SystemClock.sleep(50);
        return false;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        WebSettings settings = screen.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        screen.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                screen.loadingLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                screen.loadingLayout.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        screen.webView.loadUrl(screen.pageUrl);
    }
}
