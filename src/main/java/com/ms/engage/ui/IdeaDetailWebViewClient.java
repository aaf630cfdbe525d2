/*
 * Drives the progress, content and error views of an IdeaDetailView from WebView page events, and
 * hands link clicks to the detail view's URL click listener. onPageStarted shows the progress view
 * and clears the error flag. onReceivedError sets the flag. onPageFinished then keeps the content
 * hidden if an error occurred during that load.
 */
package com.ms.engage.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ms.engage.R;

final class IdeaDetailWebViewClient extends WebViewClient {
    final IdeaDetailView detailView;
    /**
     * Cleared at each page start and set by onReceivedError, so it only reflects errors from the
     * current load.
     */
    private boolean hasError;

    IdeaDetailWebViewClient(IdeaDetailView activity) {
        detailView = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true consumes the URL. Clicks are intercepted only while the WebView is
        // visible and a listener is registered; otherwise false lets the WebView load the URL
        // itself.
        if (webView.getVisibility() == View.VISIBLE && detailView.webView.hasUrlClickListener()) {
            return detailView.webView.getUrlClickListener().onUrlClick(url);
        }
        return false;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        detailView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
        detailView.findViewById(R.id.detail_content).setVisibility(View.GONE);
        detailView.findViewById(R.id.error_view).setVisibility(View.GONE);
        hasError = false;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        detailView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
        detailView.findViewById(R.id.detail_content).setVisibility(hasError ? View.GONE : View.VISIBLE);

        detailView.setLoadingState(false);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        hasError = true;
        detailView.findViewById(R.id.error_view).setVisibility(View.VISIBLE);
        Toast.makeText(detailView, description, Toast.LENGTH_SHORT).show();
        // After an error, the detail scroll view is scrolled back to its top.
        ScrollView scrollView = detailView.findViewById(R.id.detail_scroll_view);
        scrollView.fullScroll(View.FOCUS_UP);
    }
}
