/*
 * Watches the sign-in page that WebViewLoadTask opens and turns its cookies into a result for the
 * GAppsWebView screen. onPageStarted checks each new URL. A "?gapps=false" URL stops loading and
 * shows a non-cancelable dialog. A URL without a user_session cookie asks the host's uiHandler for
 * progress. A URL with that cookie returns the session, and any access error, in an Intent with
 * RESULT_OK and finishes the screen. onPageFinished dismisses the progress dialog once per started
 * page, using pageLoaded as a flag that onPageStarted resets.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.StyleIds;
import com.ms.engage.utils.UiUtils;

import java.net.URLDecoder;

import unnamed.ErrorLogger;

final class GAppsWebViewClient extends WebViewClient {
	final WebViewLoadTask loader;
	private final int statusError;
	private final int statusOk;
	/**
	 * Holds statusOk after a page start and statusError after the first finish, so later finish
	 * callbacks for the same start leave the dialog alone.
	 */
	private int pageLoaded;

	GAppsWebViewClient(WebViewLoadTask paramWebViewLoadTask) {
		loader = paramWebViewLoadTask;
		statusOk = 0;
		statusError = 1;
	}

	@Override
	public final void onReceivedError(WebView paramWebView, int paramInt,
			String paramString1, String paramString2) {
		super.onReceivedError(paramWebView, paramInt, paramString1,
				paramString2);
		String str2 = GAppsWebView.TAG;
		new StringBuilder("errorCode - ").append(paramInt).append(" description ")
				.append(paramString1);
		// Shows the failing request's description as a short toast on the application context.
		Toast.makeText(loader.host.getApplicationContext(), paramString1, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public final void onPageStarted(WebView paramWebView, String paramString,
			Bitmap paramBitmap) {
		super.onPageStarted(paramWebView, paramString, paramBitmap);
		String str = GAppsWebView.TAG;
		pageLoaded = statusOk;
		// The gapps=false page is stopped and the user can only leave through the dialog's OK
		// button, which cancels and finishes the host.
		if (paramString.contains("?gapps=false")) {
			loader.host.webView.stopLoading();
			// Progress is requested only when no progress dialog is showing, so repeated page
			// starts don't stack requests; the message is what=2 with both arguments -148.
			if ((loader.host.progressDialog == null)
					|| (!loader.host.progressDialog.isShowing())) {
				Message localMessage = loader.host.uiHandler
						.obtainMessage(2, -148, -148);
				loader.host.uiHandler.sendMessage(localMessage);
			}
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(
					(Context) GAppsWebView.activityRef.get(), StyleIds.alert_dialog_theme);
			localBuilder.setMessage(StringIds.gapps_disabled_message);
			localBuilder.setPositiveButton(
					loader.host.getString(StringIds.dialog_ok),
					new DialogDismissListener9(this));
			// Back and outside taps can't close it, so DialogDismissListener9 is the only exit.
			localBuilder.setCancelable(false);
			AlertDialog localAlertDialog = localBuilder.create();
			localAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			localAlertDialog.show();
		}
		// Reads the cookies stored for this URL from the CookieManager that WebViewLoadTask
		// emptied before loading, so a user_session here was set during this sign-in.
		String cookies = loader.cookieManager.getCookie(paramString);
		String str3 = GAppsWebView.TAG;
		if ((cookies == null) || (!cookies.contains("user_session"))) {
			// Without a session cookie the page keeps loading; progress is requested unless the
			// URL is the gapps=false one already handled above or a dialog is already showing.
			if (paramString.contains("?gapps=false")
					|| ((loader.host.progressDialog != null)
					&& (loader.host.progressDialog.isShowing())))
				return;
			Message localMessage = loader.host.uiHandler
					.obtainMessage(2, -148, -148);
			loader.host.uiHandler.sendMessage(localMessage);
			return;
		}
		// A session cookie is present: hand it back to the caller and close.
		int i = 1 + cookies.indexOf("user_session");
		// The value is passed on as the text of the cookie header up to the next ';'.
		String userSession = cookies.substring(i + "user_session".length()).split(";")[0];
		// Example for the value extracted above: for "a=1; user_session=XYZ; b=2", indexOf gives
		// 5, the +1 skips the '=' so the substring starts at 18 with "XYZ; b=2", and the split
		// keeps "XYZ".
		loader.host.webView.stopLoading();
		Intent localIntent = new Intent();
		if (cookies.contains("login_access_error")) {
			// Unlike the session, the error text runs to the end of the cookie string; for "...;
			// login_access_error=No%20access" it starts after the '=' and decodes to "No access".
			int k = 1 + cookies.indexOf("login_access_error");
			int m = k + "login_access_error".length();
			String accessError = "";
			try {
				// A decoding failure leaves the extra as an empty string instead of aborting the
				// sign-in result.
				accessError = URLDecoder.decode(cookies.substring(m), "UTF-8");
			} catch (Exception localException) {
				// the error text stays empty
			}
			localIntent.putExtra("Access_Error", accessError);
		}
		localIntent.putExtra("User_Session", userSession);
		loader.host.setResult(Activity.RESULT_OK, localIntent);
		// The dialog is dismissed only while the activity held in activityRef is still alive.
		if ((loader.host.progressDialog != null)
				&& (GAppsWebView.activityRef != null)
				&& (UiUtils.isActivityAlive((Activity) GAppsWebView.activityRef.get()))) {
			loader.host.progressDialog.dismiss();
			loader.host.progressDialog = null;
		}
		// Clears the static error before the screen finishes.
		GAppsWebView.appAccessError = null;
		loader.host.finish();
	}

	@Override
	public final void onPageFinished(WebView paramWebView, String paramString) {
		String str = GAppsWebView.TAG;
		// Runs once per page start, because the flag is set to statusError below until
		// onPageStarted resets it.
		if (pageLoaded == statusOk) {
			try {
				if (loader.host.progressDialog != null)
					if ((GAppsWebView.activityRef != null)
							&& (UiUtils
									.isActivityAlive((Activity) GAppsWebView.activityRef
											.get()))) {
						loader.host.progressDialog.dismiss();
						loader.host.progressDialog = null;
					}
			} catch (Exception localException) {
				// The exception is logged and the flag still flips, so a failed dismissal is not
				// retried for this page.
				ErrorLogger.log(localException);
			}
			pageLoaded = statusError;
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView paramWebView,
			String paramString) {
		// Returning false lets the WebView load every navigation itself, so each one goes through
		// onPageStarted and its cookie check.
		return false;
	}
}
