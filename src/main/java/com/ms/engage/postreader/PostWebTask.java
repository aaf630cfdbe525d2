/*
 * Prepares and loads the post's web page in three steps. onPreExecute stores the session cookie
 * for the page and the app's domain on the UI thread, doInBackground only waits 50 ms, and
 * onPostExecute sets up the WebView and loads the activity's webUrl. The chrome client, WebView
 * client and download listener all receive this task and reach the activity through it.
 */
package com.ms.engage.postreader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.ms.engage.Engage;
import com.ms.engage.utils.Utility;

/**
 * Web content AsyncTask for reader post. Sets the session cookies and
 * configures the WebView with its chrome client, WebView client and
 * download listener.
 */
final class PostWebTask extends AsyncTask<Object, Void, Boolean> {
    final ReaderPostDetailActivity activity;
    CookieManager cookieManager;
    String cookieValue;

    PostWebTask(ReaderPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(final Object... nothing) {
        // Short pause before the WebView is configured.
        SystemClock.sleep(50);
        return false;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        configureWebView();
    }

    @Override
    protected final void onPreExecute() {
        CookieSyncManager.createInstance((Context) activity.activityRef.get()).startSync();
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieValue = Utility.getSessionCookie();
        // With no session cookie, no cookies are set and the page loads with whatever the cookie
        // store already holds.
        if (cookieValue != null) {
            cookieManager.setCookie(activity.webUrl, cookieValue);
            cookieManager.setCookie(Engage.domain, cookieValue + " ; Domain=" + Engage.domain);
            cookieManager.setCookie("https://" + Engage.domain + "." + Engage.serverUrl + "/", cookieValue);
            CookieSyncManager.getInstance().sync();
        }
        super.onPreExecute();
    }

    private void configureWebView() {
        WebSettings webSettings = activity.observableWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Offline, the page is served only from cache; online, normal cache rules apply.
        if (!Utility.isNetworkAvailable((Context) activity.activityRef.get())) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // Pull-to-refresh stays off until PostWebViewClient turns it back on when the page
        // finishes or fails.
        activity.swipeRefreshLayout.setEnabled(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        activity.observableWebView.setWebChromeClient(new FileChooserChromeClient(this));
        activity.observableWebView.setWebViewClient(new PostWebViewClient(this));
        activity.observableWebView.setDownloadListener(new DownloadStartListener(this));
        // Loading comes last so the three handlers are in place before the first request.
        activity.observableWebView.loadUrl(activity.webUrl);
    }
}
