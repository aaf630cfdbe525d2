/*
 * Prepares and starts the single sign-on page in an SSOAppsWebView. onPreExecute turns cookie
 * acceptance on and clears every stored cookie, doInBackground only sleeps one second, and
 * onPostExecute, back on the main thread, configures the WebView, installs an SsoWebChromeClient
 * and an SsoWebViewClient that both point back at this task, and loads the first URL. The
 * cookieManager kept here is the one SsoWebViewClient reads to detect the session cookie, so
 * onPreExecute has to run before any page starts.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.ms.engage.EngageResourceIds;
import com.ms.engage.utils.Utility;

final class SsoWebLoadTask extends AsyncTask {
    CookieManager cookieManager;
    final SSOAppsWebView webView;

    private SsoWebLoadTask(SSOAppsWebView webView) {
        this.webView = webView;
    }

    /**
     * Package-visible entry point; the byte argument is not read and only selects this overload.
     */
    SsoWebLoadTask(SSOAppsWebView webView, byte marker) {
        this(webView);
    }

    /**
     * Sleeps one second on the calling thread and returns false, like doInBackground.
     */
    private static Boolean pause() {
        SystemClock.sleep(1000L);
        return false;
    }

    @Override
    protected final void onPreExecute() {
        CookieSyncManager.createInstance(this.webView).startSync();
        this.cookieManager = CookieManager.getInstance();
        this.cookieManager.setAcceptCookie(true);
        // Clearing all cookies first means a user_session cookie seen later by
        // SsoWebViewClient.onPageStarted comes from this sign-in rather than an earlier one.
        this.cookieManager.removeAllCookie();
        super.onPreExecute();
    }

    /**
     * Applies the same settings, clients and URL choice as onPostExecute.
     */
    private void configureWebView(){
        WebSettings webSettings = this.webView.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        String userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ") AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19";
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        this.webView.webView.setWebChromeClient(new SsoWebChromeClient(this));
        this.webView.webView.setWebViewClient(new SsoWebViewClient(this));
        if (!this.webView.fromProviderUrl) {
            this.webView.domainUrl = Utility.getHostFromUrl(this.webView.domainUrl);
            String tag = this.webView.className;
            (new StringBuilder()).append("sanitizeDomain url is :").append(this.webView.domainUrl).toString();
            if (this.webView.getResources().getBoolean(EngageResourceIds.useOauthProviderM)) {
                this.webView.webView.loadUrl("https://" + this.webView.domainUrl + "/oauth2/init?provider=M");
            } else if (this.webView.getPackageName().equalsIgnoreCase("com.ms.attune")) {
                this.webView.webView.loadUrl("https://" + this.webView.domainUrl + "/oauth2/init?provider=G");
            } else {
                this.webView.webView.loadUrl("https://" + this.webView.domainUrl + "/mangosso");
            }
        } else {
            this.webView.webView.loadUrl(this.webView.domainUrl);
        }



    }


    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the main thread after the one-second wait, which is where AsyncTask delivers
        // results and where WebView settings and loadUrl calls are made.
        WebSettings webSettings;
        (webSettings = this.webView.webView.getSettings()).setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        String userAgent =
                "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ") AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19";
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        // Both clients hold this task, reaching the activity through task.webView and the cookies
        // through task.cookieManager.
        this.webView.webView.setWebChromeClient(new SsoWebChromeClient(this));
        this.webView.webView.setWebViewClient(new SsoWebViewClient(this));
        // When domainUrl is not a full provider URL it is overwritten with what
        // Utility.getHostFromUrl returns; SsoWebViewClient later tests page URLs against this
        // reduced value.
        if (!this.webView.fromProviderUrl) {
            this.webView.domainUrl = Utility.getHostFromUrl(this.webView.domainUrl);
            String tag = this.webView.className;
            (new StringBuilder()).append("sanitizeDomain url is :").append(this.webView.domainUrl).toString();
            // URL choice: the useOauthProviderM resource flag selects the OAuth init path with
            // provider=M, one specific package name selects provider=G, and every other app loads
            // the domain followed by the fixed SSO path, all over https.
            if (this.webView.getResources().getBoolean(EngageResourceIds.useOauthProviderM)) {
                this.webView.webView.loadUrl("https://" + this.webView.domainUrl + "/oauth2/init?provider=M");
            } else {
                String pName = this.webView.getPackageName();
                if (pName.equalsIgnoreCase("com.ms.attune")) {
                    this.webView.webView.loadUrl("https://" + this.webView.domainUrl + "/oauth2/init?provider=G");
                } else {
                    this.webView.webView.loadUrl("https://" + this.webView.domainUrl + "/mangosso");
                }
            }
        } else {
            // A provider URL is loaded exactly as given, with no host extraction and no https
            // prefix.
            this.webView.webView.loadUrl(this.webView.domainUrl);
        }

    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // onPostExecute does not read this result; the sleep only delays the first load by one
        // second.
        SystemClock.sleep(1000L);
        return false;
    }
}
