/*
 * Drives the holder's progress bar from WebView load progress and hides it once progress reaches
 * 100; the web view client makes it visible again when the next page starts.
 */
package com.ms.engage.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SingleSignOnChromeClient extends WebChromeClient {

	final CookieSyncTask holder;

	SingleSignOnChromeClient(CookieSyncTask holder) {
		this.holder = holder;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		holder.webView.progressBar.setProgress(newProgress);
		if (newProgress == 100) {
			holder.webView.progressBar.setVisibility(View.INVISIBLE);
		}
	}

}
