/*
 * Watches the sign-on WebView for a session cookie and turns it into a login result. Each page
 * start checks the cookies for its URL. Once "user_session" appears, loading stops, and the
 * session value plus any URL-decoded access error go into a RESULT_OK intent. The screen then
 * either logs in within the app or finishes, depending on a boolean resource. Load errors show a
 * toast and close the screen.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ms.engage.BoolIds;

import java.net.URLDecoder;

import unnamed.ErrorLogger;

final class SingleSignOnWebViewClient extends WebViewClient {

	final CookieSyncTask holder;
	/**
	 * pageLoaded switches between these two values: it is reset to flagOff at each page start and
	 * set to flagOn after the first finish is handled.
	 */
	private final int flagOff,flagOn;
	private int pageLoaded;

	SingleSignOnWebViewClient(CookieSyncTask holder) {
        this.holder = holder;
        flagOff = 0;
        flagOn = 1;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
        android.util.Log.w("SingleSignOnWebView", "errorCode - " + errorCode + " description " + description);
		Toast.makeText(holder.webView.getApplicationContext(), description, Toast.LENGTH_SHORT).show();
		holder.webView.closeScreen();
	}

	@Override
	public final void onPageStarted(WebView view, final String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		pageLoaded = flagOff;
		holder.webView.progressBar.setVisibility(View.VISIBLE);
		final String cookie = holder.cookieManager.getCookie(url);

        final String COOKIE_AUTH_NAME = "user_session";
        if ((cookie != null) && (cookie.contains(COOKIE_AUTH_NAME))) {
			/* Got required cookie. Stop current request */
			holder.webView.webView.stopLoading();

			// Takes everything after "user_session=" to the end of the cookie string: "a=1;
			// user_session=xyz" gives "xyz", while any cookies after it would be kept as part of
			// the value.
			final int value = cookie.indexOf(COOKIE_AUTH_NAME);
			final String userSession = cookie.substring(value + COOKIE_AUTH_NAME.length() + 1);

			final Intent resultIntent = new Intent();
            final String COOKIE_ACCESS_ERROR_NAME = "login_access_error";
			if (cookie.contains(COOKIE_ACCESS_ERROR_NAME)) {
				String accessError = "";
				final int value1 = cookie.indexOf(COOKIE_ACCESS_ERROR_NAME);
				// The error value runs to the last ';' in the string, or to the end if there is
				// none; a decode failure, or an end index before the start, leaves it empty
				// through the catch.
				int endIndex = cookie.lastIndexOf(";");
				if (endIndex == -1) {
					endIndex = cookie.length();
				}
				try {
					accessError = URLDecoder.decode(cookie.substring(value1 + COOKIE_ACCESS_ERROR_NAME.length() + 1, endIndex), "UTF-8");
				} catch (final Exception ignored) {}
				resultIntent.putExtra("Access_Error", accessError);
			}
			resultIntent.putExtra("User_Session", userSession);
			holder.webView.setResult(Activity.RESULT_OK, resultIntent);

			if (holder.webView.getResources().getBoolean(BoolIds.ssoLoginInApp)) {
                holder.webView.handleLogin(resultIntent);
			} else {
                holder.webView.activityRef = null;
                holder.webView.progressBar.setVisibility(View.INVISIBLE);
                holder.webView.loginCompleted = true;
                holder.webView.finish();
			}
		} else {
            holder.webView.progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
			// Reveals the web view and hides the progress bar once per page start, even if finish
			// is reported several times.
			if(pageLoaded == flagOff) {
                try {
                    holder.webView.webView.setVisibility(View.VISIBLE);
                    holder.webView.progressBar.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                pageLoaded = flagOn;
            }
	}


	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String overrideUrl) {
		// Returning false lets this WebView load each navigation itself, so redirects pass through
		// onPageStarted and its cookie check.
		return false;
	}

}
