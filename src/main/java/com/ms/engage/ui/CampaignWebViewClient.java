/*
 * Wires the campaign detail fragment's loading state to web view callbacks. Link taps go to the
 * web view's click listener only while the view is visible and a listener is set. Page start shows
 * the page progress indicator and hides the web view and attachments. Page finish reverses this
 * and draws the attachments, and a load error clears the loading state and shows the error text as
 * a toast. Every callback reaches into the fragment's rootLayout, webView and campaign fields, so
 * the fragment's view must already be built.
 */
package com.ms.engage.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ms.engage.ViewIds2;
import com.ms.engage.postreader.UrlClickListener;

final class CampaignWebViewClient extends WebViewClient {

	final IdeaCampaignDetailFragment detailFragment;

	CampaignWebViewClient(IdeaCampaignDetailFragment fragment) {
		detailFragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load the url itself when the view is hidden or no
		// listener has been set.
		if (view.getVisibility() != View.VISIBLE || !detailFragment.webView.hasUrlClickListener()) {
			return false;
		}
		// Let the web view's url click listener decide how the link is opened
		UrlClickListener urlClickListener = detailFragment.webView.getUrlClickListener();
		return urlClickListener.onUrlClick(url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		detailFragment.rootLayout.findViewById(ViewIds2.pageProgress).setVisibility(View.VISIBLE);

		// The web view and attachment list stay hidden until onPageFinished shows them again.
		detailFragment.rootLayout.findViewById(ViewIds2.campaignWebView).setVisibility(View.GONE);
		detailFragment.rootLayout.findViewById(ViewIds2.attachmentLayout).setVisibility(View.GONE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		detailFragment.rootLayout.findViewById(ViewIds2.pageProgress).setVisibility(View.GONE);
		detailFragment.rootLayout.findViewById(ViewIds2.campaignWebView).setVisibility(View.VISIBLE);
		// showComments does nothing for a null list and hides the attachment layout for an empty
		// one.
		detailFragment.showComments(detailFragment.campaign.attachments);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// setLoading(false) hides the campaign progress view and shows the web view; the page
		// progress view set in onPageStarted is left as it is.
		detailFragment.setLoading(false);
		Toast.makeText(detailFragment.getDetailActivity(), description, Toast.LENGTH_SHORT).show();
	}
}
