/*
 * Drives the post page once it loads. Links carrying document_received become attachment opens or
 * downloads, other links leave the WebView through the activity, and the page's own webUrl loads
 * in place. Page start shows a progress bar; the first finish after each start reveals the
 * content, attaches the scroll listener and re-enables pull-to-refresh. Errors show their
 * description in a toast and also re-enable pull-to-refresh.
 */
package com.ms.engage.postreader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import unnamed.Attachment;
import unnamed.FeedManager;

/**
 * WebView client with loading state, document URL interception,
 * other-link handling and error reporting.
 */
final class PostWebViewClient extends WebViewClient {
    /**
     * Loading state constants.
     */
    private final int stateIdle = 0;
    private final int stateLoaded = 1;
    /**
     * Reset to idle by onPageStarted and set to loaded by onPageFinished, so the content setup
     * runs once per started load.
     */
    private int loadState;

    final PostWebTask webTask;

    PostWebViewClient(PostWebTask webTask) {
        this.webTask = webTask;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true in both intercepted branches keeps the WebView from loading the link
        // itself.
        if (url.contains("document_received")) {
            webTask.activity.observableWebView.stopLoading();
            // The decoded link is parsed into an attachment tied to the activity's feedId.
            Attachment attachment = Utility.parseAttachment(
                    Utility.decodeUrl(url), webTask.activity.feedId);
            // Attachment URLs containing &path= are handed to another app. All others are
            // downloaded through Utility with the feed's type and the activity's handler.
            if (attachment.url.contains("&path=")) {
                new StringBuilder(" URL to Download ").append(attachment.url);
                Uri uri = Uri.parse(attachment.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                webTask.activity.startActivity(intent);
            } else {
                FeedManager.getInstance();
                Utility.downloadAttachment(FeedManager.getFeedType(webTask.activity.feedId), attachment,
                        (Context) webTask.activity.activityRef.get(),
                        webTask.activity.handler, webTask.activity.feedId);
            }
            return true;
        }
        // Any link that is not exactly webUrl, even one differing only in query or fragment, goes
        // to the activity's onUrlClick.
        if (!url.equals(webTask.activity.webUrl)) {
            webTask.activity.observableWebView.stopLoading();
            webTask.activity.onUrlClick(url);
            return true;
        }

        // Only the page's own URL reaches here, and the WebView loads it.
        return false;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        new StringBuilder("errorCode - ").append(errorCode).append(" description ")
                .append(description);
        Toast.makeText(webTask.activity.getApplicationContext(), description,
                Toast.LENGTH_SHORT).show();
        // Restores pull-to-refresh and clears its spinner, as onPageFinished does on success.
        webTask.activity.swipeRefreshLayout.setEnabled(true);
        webTask.activity.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onPageStarted(WebView view, String url,
                                    Bitmap favicon) {
        new StringBuilder("onPageStarted - ").append(System.currentTimeMillis() / 1000);
        super.onPageStarted(view, url, favicon);
        loadState = stateIdle;
        webTask.activity.findViewById(ViewIds2.progressBar)
                .setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        new StringBuilder("onPageFinished - ").append(System.currentTimeMillis() / 1000);

        // A second finish callback without a new onPageStarted is skipped; two finishes for one
        // load run this block once.
        if (loadState == stateIdle) {


            webTask.activity.findViewById(ViewIds2.progressBar)
                    .setVisibility(View.GONE);
            webTask.activity.findViewById(ViewIds2.loadingView)
                    .setVisibility(View.GONE);

            webTask.activity.findViewById(ViewIds2.contentLayout)
                    .setVisibility(View.VISIBLE);

            // The scroll listener is attached only after the content is shown, so header hiding
            // starts once the page is visible.
            webTask.activity.observableWebView
                    .setOnScrollChangedCallback(new PostWebScrollListener(this));
            webTask.activity.observableWebView.requestFocus(View.FOCUS_DOWN);
            webTask.activity.observableWebView.setFocusable(true);
            webTask.activity.observableWebView.setFocusableInTouchMode(true);
            webTask.activity.observableWebView.requestFocus(View.FOCUS_DOWN);
            webTask.activity.observableWebView.getSettings()
                    .setJavaScriptEnabled(true);
            loadState = stateLoaded;

            webTask.activity.swipeRefreshLayout.setEnabled(true);
            webTask.activity.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
