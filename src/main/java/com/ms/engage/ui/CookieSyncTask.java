/*
 * Prepares cookies for a single sign-on web view and then loads the sign-in page. onPreExecute
 * runs first on the main thread. With oktaLogin it installs the session cookie; otherwise it wipes
 * all cookies. doInBackground only waits, and onPostExecute then configures the WebView and loads
 * the Okta URL or the host's SAML init page. The chrome and web view clients receive this task, so
 * they can reach the same web view.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

final class CookieSyncTask extends AsyncTask {
    final SingleSignOnWebView webView;
    /**
     * Assigned in onPreExecute before any use; the Okta branch fetches it again after the sync
     * manager is created.
     */
    CookieManager cookieManager;

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    CookieSyncTask(SingleSignOnWebView view, byte unused) {
        this(view);
    }

    private CookieSyncTask(SingleSignOnWebView view) {
        this.webView = view;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // The result is not read by onPostExecute. The sleep means the page load happens at least
        // 500 ms after the cookie work in onPreExecute.
        SystemClock.sleep(500L);
        return Boolean.valueOf(false);
    }

    @Override
    protected final void onPreExecute() {
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (webView.oktaLogin) {
            webView.showProgressMessage(String.format("Signing In %s", webView.getString(StringIds.app_name)));
            // CookieSyncManager.createInstance must run before the getInstance call below, or that
            // call throws.
            CookieSyncManager.createInstance(webView.activityRef.get()).startSync();
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            String oktaSession = Utility.getSessionCookie();
            if (oktaSession != null) {
                cookieManager.setCookie(webView.domainUrl, oktaSession);
                // The second write adds a Domain attribute so that the session cookie also applies
                // to the base domain.
                cookieManager.setCookie(Engage.baseDomain, oktaSession + " ; Domain=" + Engage.baseDomain);
            }
            CookieSyncManager.getInstance().sync();
        } else {
            // Without Okta, the SAML flow starts with no stored cookies.
            cookieManager.removeAllCookie();
        }
        super.onPreExecute();
    }

    /**
     * Same wait as doInBackground.
     */
    private static Boolean waitBriefly() {
        SystemClock.sleep(500L);
        return Boolean.valueOf(false);
    }

    /**
     * Performs the same settings and page load as onPostExecute.
     */
    private void configureWebView() {
        WebSettings settings = webView.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        webView.webView.setFocusableInTouchMode(true);
        webView.webView.setFocusable(true);
        webView.webView.setWebChromeClient(new SingleSignOnChromeClient(this));
        webView.webView.setWebViewClient(new SingleSignOnWebViewClient(this));
        if (webView.oktaLogin) {
            Log.w("SingleSignOnWebView", "sanitizeDomain url is :" + webView.domainUrl);
            webView.webView.loadUrl(webView.domainUrl);
        } else {
            webView.domainUrl = Utility.getHostFromUrl(webView.domainUrl);
            new StringBuilder("sanitizeDomain url is :").append(webView.domainUrl);
            webView.webView.loadUrl("https://" + webView.domainUrl + "/saml/init?is_mobile=true");
        }
    }

    @Override
    protected final void onPostExecute(Object object) {
        // JavaScript, script-opened windows and DOM storage are enabled before the clients are
        // attached and the page is loaded.
        WebSettings settings = webView.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        webView.webView.setFocusableInTouchMode(true);
        webView.webView.setFocusable(true);
        webView.webView.setWebChromeClient(new SingleSignOnChromeClient(this));
        webView.webView.setWebViewClient(new SingleSignOnWebViewClient(this));
        // The Okta branch loads domainUrl exactly as stored. The other branch first reduces it to
        // a host.
        if (webView.oktaLogin) {
            Log.w("SingleSignOnWebView", "sanitizeDomain url is :" + webView.domainUrl);
            webView.webView.loadUrl(webView.domainUrl);
        } else {
            webView.domainUrl = Utility.getHostFromUrl(webView.domainUrl);
            new StringBuilder("sanitizeDomain url is :").append(webView.domainUrl);
            webView.webView.loadUrl("https://" + webView.domainUrl + "/saml/init?is_mobile=true");
        }
    }
}
