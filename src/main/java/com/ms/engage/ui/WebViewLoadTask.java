/*
 * Prepares and opens the sign-in page in GAppsWebView's WebView. onPreExecute turns cookies on and
 * deletes all stored ones, so any user_session cookie GAppsWebViewClient later finds comes from
 * this sign-in. doInBackground only waits one second. onPostExecute then configures the WebView,
 * attaches a GAppsWebViewClient that reads the host and cookieManager from this task, and POSTs to
 * the gapps path of the host taken from the screen's url.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.ms.engage.utils.Utility;

final class WebViewLoadTask extends AsyncTask<Void, Integer, Boolean>
{
	CookieManager cookieManager;
	final GAppsWebView host;

	WebViewLoadTask(GAppsWebView paramGAppsWebView)
	{
		host = paramGAppsWebView;
	}

	WebViewLoadTask(GAppsWebView paramGAppsWebView, byte ignored)
	{
		this(paramGAppsWebView);
	}

	/**
	 * Blocks the worker thread for one second; the false result is ignored by onPostExecute.
	 */
	private static Boolean delayOneSecond()
	{
		SystemClock.sleep(1000L);
		return Boolean.valueOf(false);
	}

	@Override
	protected final void onPreExecute()
	{
		CookieSyncManager.createInstance(this.host).startSync();
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Deletes every cookie in the app's WebView cookie store, not only those of the sign-in
		// site.
		cookieManager.removeAllCookie();
		super.onPreExecute();
	}

	private void setupWebView() {
		WebSettings localWebSettings = this.host.webView.getSettings();
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setBuiltInZoomControls(true);
		// The user agent carries the device's Android release, model and build id followed by
		// fixed browser tokens.
		localWebSettings.setUserAgentString(
				"Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ") AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19");
		localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		localWebSettings.setSaveFormData(false);
		this.host.webView.setWebChromeClient(new WebChromeClient());
		this.host.webView.setWebViewClient(new GAppsWebViewClient(this));
		this.host.setContentView(this.host.webView);
		// The screen's url is replaced by the host part that Utility returns, and that host builds
		// the address below.
		this.host.url = Utility.getHostFromUrl2(this.host.url);
		String str = GAppsWebView.TAG;
		new StringBuilder("sanitizeDomain url is :").append(this.host.url);
		String str3 = "https://" + this.host.url + "/gapps?is_mobile=true";
		// The body is the raw form pair.
		this.host.webView.postUrl(str3, "product=MangoSuite".getBytes());
}

	@Override
	protected final void onPostExecute(Boolean paramBoolean)
	{
		setupWebView();
	}

	@Override
	protected final Boolean doInBackground(Void... args) {
		return delayOneSecond();
	}
}
