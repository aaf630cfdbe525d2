/*
 * Prepares and loads the screen's web view as an async task. onPreExecute syncs the session cookie
 * into the cookie manager, the background step only waits 1.5 seconds, and onPostExecute applies
 * the web settings, installs a chrome client, a page client and a download listener built on this
 * loader, then loads the screen's URL. Those three helpers reach BaseWebView through the webView
 * field held here.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.ms.engage.Engage;
import com.ms.engage.utils.Utility;

final class WebPageLoader2 extends AsyncTask
{
	final BaseWebView webView;
	String cookieHeader;
	CookieManager cookieManager;
		
	private WebPageLoader2(BaseWebView pFlowActiity)
	{
		this.webView = pFlowActiity;
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible constructor over the
	 * private one.
	 */
	WebPageLoader2(BaseWebView baseWebView, byte unused)
	{
		this(baseWebView);
	}
	
	/**
	 * Sleeps 1.5 seconds on the background thread and returns false; onPostExecute ignores that
	 * value.
	 */
	private static Boolean waitBriefly()
	{
		SystemClock.sleep(1500);
		return false;
	}

	protected Object doInBackground(Object[] params)
	{
		return waitBriefly();
	}

	/**
	 * Applies the same settings and clients as onPostExecute, except that it enables universal and
	 * file access for pages loaded from file URLs.
	 */
	private void setUpWebView()
	{
		WebSettings settings = webView.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setDisplayZoomControls(false);
		settings.setBuiltInZoomControls(true);
		settings.setAllowFileAccess(true);
		settings.setAllowUniversalAccessFromFileURLs(true);
		settings.setAllowFileAccessFromFileURLs(true);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// This setting lets media start without a tap; the version check keeps it to API 17
			// and later.
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.webView.setWebChromeClient(new FileChooserChromeClient(this));
		webView.webView.setWebViewClient(new PageWebViewClient(this));
		webView.webView.setDownloadListener(new FileDownloadListener(this));
		webView.webView.loadUrl(webView.url);
	}

	protected final void onPostExecute(Object obj)
	{
		WebSettings settings = webView.webView.getSettings();
        settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

	    /* setting this value true for enabling zooming in web page */
		settings.setSupportZoom(true);

		settings.setDisplayZoomControls(false);
		settings.setBuiltInZoomControls(true);
		settings.setAllowFileAccess(true);

		// Here pages loaded from file URLs get neither universal access nor access to other file
		// URLs.
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setAllowFileAccessFromFileURLs(false);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// The clients are installed before loadUrl, so PageWebViewClient routes the very first
		// page start.
		webView.webView.setWebChromeClient(new FileChooserChromeClient(this));

		webView.webView.setWebViewClient(new PageWebViewClient(this));

		webView.webView.setDownloadListener(new FileDownloadListener(this));

		webView.webView.loadUrl(webView.url);
	}

	protected final void onPreExecute()
	{
		// The sync manager is created and started before any cookie is written, so the writes
		// below can be flushed with sync().
		CookieSyncManager.createInstance(webView).startSync();
		
		cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);
		
		cookieHeader = Utility.getSessionCookie();
		
		// The session cookie is set for both the page URL and the site root, and is skipped when
		// either the cookie or the URL is null.
		if(cookieHeader != null && webView.url != null)
		{
			cookieManager.setCookie(webView.url, cookieHeader);
			cookieManager.setCookie("https://"+Engage.subdomain+"."+Engage.baseDomain+"/", cookieHeader );  
			CookieSyncManager.getInstance().sync();
		}
		// Third-party cookies are accepted only above Lollipop, so API 22 onward gets the call and
		// API 21 does not.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
			cookieManager.setAcceptThirdPartyCookies(webView.webView, true);
		
		super.onPreExecute();
	}
}
