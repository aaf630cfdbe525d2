/*
 * Routes link taps in the post WebView to ReaderPostDetailActivity.onUrlClick instead of loading
 * them in place. When a page finishes or fails to load, it re-enables the activity's
 * swipe-to-refresh and stops its spinner.
 */
package com.ms.engage.postreader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ReaderPostWebViewClient extends WebViewClient {
    final ReaderPostDetailActivity activity;

    ReaderPostWebViewClient(final ReaderPostDetailActivity paramReaderPostDetailActivity) {
      this.activity = paramReaderPostDetailActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
      // The WebView loads the URL itself when no post is set, when the URL matches the current one
      // ignoring case, or when it is about:blank. Any other URL stops loading and is handed to the
      // activity, and returning true keeps the WebView from navigating.
      if ((this.activity.post == null) || (url.equalsIgnoreCase(view.getUrl())) || (url.equalsIgnoreCase("about:blank"))) return false;
      view.stopLoading();
      this.activity.onUrlClick(url);
      return true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      // On a load error the spinner is also stopped and pull-to-refresh enabled, so the user can
      // retry.
      activity.swipeRefreshLayout.setEnabled(true);
      activity.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
      super.onPageFinished(view, url);
      activity.swipeRefreshLayout.setEnabled(true);
      activity.swipeRefreshLayout.setRefreshing(false);
    }
}
