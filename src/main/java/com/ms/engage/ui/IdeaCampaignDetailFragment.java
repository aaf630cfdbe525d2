/*
 * Shows one campaign in a ReaderWebView with its attachments underneath, plus pull-to-refresh and
 * link handling. onCreate copies the campaign id and campaign from the host activity. onCreateView
 * then either sets up the web view at once or shows the loading state until handleMessage gets
 * what 1 with arg1 3, which takes the activity's current campaign and builds the web view.
 * CampaignWebViewClient switches the progress views and calls showComments when the page finishes.
 * onUrlClick sends dial, mail, external and in-app links to the right screen.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.postreader.CustomViewListener;
import com.ms.engage.postreader.InAppLinkChecker;
import com.ms.engage.postreader.ReaderPageLoader;
import com.ms.engage.postreader.ReaderWebView;
import com.ms.engage.postreader.UrlClickListener;
import com.ms.engage.postreader.UrlParamEncoder;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.DeepLinkHandler;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.TeamConversation;

public final class IdeaCampaignDetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, CustomViewListener, UrlClickListener {

	/**
	 * Set in onCreate and cached by getDetailActivity; onUrlClick and the action bar methods read
	 * the field directly, so they rely on onCreate having run.
	 */
	private IdeaCampaignDetailActivity detailActivity;

	/**
	 * Inflated in onCreateView; setLoading, showComments and CampaignWebViewClient look up child
	 * views through it, so they must not run before onCreateView.
	 */
	RelativeLayout rootLayout;
	View contentView;

	ReaderWebView webView;
	NestedScrollView scrollView;
	/**
	 * Assigned only in showComments, so it stays null and scrollToComments does nothing until
	 * attachments have been shown once.
	 */
	LinearLayout commentsLayout;

	private SwipeRefreshLayout refreshLayout;
	private String campaignId;

	TeamConversation campaign;
	/**
	 * Built in setupWebView and passed on to Utility.openMediaUrl when an image link is clicked.
	 */
	ReaderPageLoader pageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = (RelativeLayout) inflater.inflate(ResourceIds.fragmentIdeaCampaignDetail, container, false);

		refreshLayout = (SwipeRefreshLayout) rootLayout.findViewById(ViewIds2.campaignRefreshLayout);
		refreshLayout.setOnRefreshListener(this);

		scrollView = (NestedScrollView) rootLayout.findViewById(ViewIds2.campaignScrollView);

		UiUtils.setupSwipeRefresh(refreshLayout, getDetailActivity());

		contentView = rootLayout.findViewById(ViewIds2.customViewContainer);

		// onCreate has already copied the activity's campaign; setupWebView reads campaign.owner,
		// so without a campaign only the loading state is shown.
		if(campaign != null) {
			setupWebView();
		} else {
			setLoading(true);
		}
		return rootLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detailActivity = getDetailActivity();
		campaignId = getDetailActivity().campaignId;
		campaign = getDetailActivity().campaign;
	}

	void setLoading(boolean loading) {
		if(loading) {
			rootLayout.findViewById(ViewIds2.campaignProgress).setVisibility(View.VISIBLE);
			rootLayout.findViewById(ViewIds2.campaignWebView).setVisibility(View.GONE);
		} else {
			rootLayout.findViewById(ViewIds2.campaignProgress).setVisibility(View.GONE);
			rootLayout.findViewById(ViewIds2.campaignWebView).setVisibility(View.VISIBLE);
		}
	}

	void showComments(ArrayList<Attachment> members) {
		if(members == null)
			return;
		commentsLayout = (LinearLayout) rootLayout.findViewById(ViewIds2.attachmentLayout);
		int size = members.size();
		if(size > 0) {
			commentsLayout.setVisibility(View.VISIBLE);
			// The shared current chat id is switched to this campaign before the attachment list
			// is filled.
			ChatDataManager.currentChatId = campaignId;
			Utility.populateAttachmentList(commentsLayout, members, getDetailActivity(), getDetailActivity().handler, this.campaignId,
					this.scrollView);
		} else {
			commentsLayout.setVisibility(View.GONE);
		}
	}

	@SuppressLint("JavascriptInterface")
	private void setupWebView() {
		webView = (ReaderWebView) rootLayout.findViewById(ViewIds2.campaignWebView);
		webView.setCustomViewListener(this);
		webView.setUrlClickListener(this);

		webView.getSettings().setJavaScriptEnabled(true);
		// The fragment is exposed to page script as "Android"; only onImageUrlClick carries
		// @JavascriptInterface, so it is the method that script can call on platforms that require
		// the annotation.
		webView.addJavascriptInterface(this, "Android");
		webView.setWebViewClient(new CampaignWebViewClient(this));
		// A null owner is passed on as an empty string.
		pageLoader = new ReaderPageLoader(webView, campaign.owner != null ? campaign.owner : "");
		pageLoader.load();
	}

	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// Only what 1 with arg1 3 rebuilds the page: it stops the refresh spinner, clears the
			// loading state, takes the activity's current campaign and sets up the web view again.
			if (msg.arg1 == 3) {
				refreshLayout.setRefreshing(false);
				setLoading(false);
				campaign = getDetailActivity().campaign;
				setupWebView();
			}
		} else if (msg.what == 2) {
			// Null or empty attachment lists are skipped here, so the attachment layout keeps
			// whatever state it had.
			if(campaign != null && campaign.attachments != null && campaign.attachments.size() > 0) {
				showComments(campaign.attachments);
			}
		}
	}

	IdeaCampaignDetailActivity getDetailActivity() {
		// The host is fetched lazily so this also works before onCreate; a host that is not an
		// IdeaCampaignDetailActivity makes the cast throw ClassCastException.
		if(detailActivity == null) {
			detailActivity = (IdeaCampaignDetailActivity) getActivity();
		}
		return detailActivity;
	}

	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(true);
		// notInList is true when there is no campaign yet or the shared channel set does not
		// contain it.
		boolean notInList = campaign == null || !ChatDataManager.channelSet.contains(campaign);
		RequestUtility.fetchCampaign(getDetailActivity(), campaignId, notInList);
	}

	public void scrollToComments() {
		if(scrollView != null && commentsLayout != null && commentsLayout.getVisibility() == View.VISIBLE) {
			// Posting runs the scroll later on the activity handler rather than inside this call.
			getDetailActivity().handler.post(new CommentsScrollRunnable(IdeaCampaignDetailFragment.this));
		}
	}

	@Override
	public ViewGroup getCustomViewContainer() {
		// The custom view and the video share the one container found in onCreateView; both return
		// null before that.
		return contentView != null ? (ViewGroup) contentView : null;
	}

	@Override
	public ViewGroup getVideoContainer() {
		return contentView != null ? (ViewGroup) contentView : null;
	}

	@Override
	public boolean onUrlClick(String url) {
		// A false result here also makes CampaignWebViewClient return false, so the WebView loads
		// an empty url itself.
		if(TextUtils.isEmpty(url)) {
			return false;
		}
		if (url.startsWith("tel:")) {
			// When no TelephonyManager is available the tel: link falls through to the generic
			// external or in-app handling below.
			TelephonyManager telephonyManager = (TelephonyManager)detailActivity.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				detailActivity.autoLoginPending = true;
				startActivity(intent);
				return true;
			}
		} else if (url.startsWith("mailto:")) {
			// For mailto:X?subject=Y the address is X; with no "?" it runs to the end of the url.
			String address = url.substring(url.indexOf(":") + 1, url.indexOf("?") != -1 ? url.indexOf("?") : url.length());
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { UrlParamEncoder.decode(address) });

			// The check matches "subject" or "body" anywhere in the url; a missing parameter
			// becomes an empty string.
			if (url.contains("subject") || url.contains("body")) {
				HashMap<String, String> params = Utility.parseQueryParams2(url);
				intent.putExtra(Intent.EXTRA_SUBJECT, params.get("subject") != null ? UrlParamEncoder.decode(params.get("subject")) : "");
				intent.putExtra(Intent.EXTRA_TEXT, (params.get("body") != null ? UrlParamEncoder.decode(params.get("body")) : ""));
			}
			detailActivity.autoLoginPending = true;
			startActivity(intent);
			return true;
		}
		// Links not handled above either open in another app or go through the in-app link handler
		if(InAppLinkChecker.shouldOpenExternally(url)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				detailActivity.autoLoginPending = true;
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// startActivity throws ActivityNotFoundException when no installed app handles the
				// view intent.
				Utility.showToast(detailActivity, getString(com.ms.engage.StringIds.MSG_NO_BROWSER));
			}
		} else {
			// The current load is stopped before the link is handed to DeepLinkHandler.
			webView.stopLoading();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			new DeepLinkHandler(detailActivity, intent).handleLink();
		}
		// Every non-empty url that reaches this point returns true, so the WebView never loads
		// these links itself.
		return true;
	}

	@JavascriptInterface
	@Override
	public boolean onImageUrlClick(String imageUrl, View parentView, int startX,
								   int startY) {
		// Only the url is used; the view and start coordinates are ignored.
		return openUrl(imageUrl);
	}

	private boolean openUrl(String url) {
		if(TextUtils.isEmpty(url)) {
			return false;
		}
		return Utility.openMediaUrl(url, detailActivity, pageLoader);
	}

	@Override
	public void hideActionBar() {
		ActionBar actionBar = detailActivity.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	@Override
	public void showActionBar() {
		ActionBar actionBar = detailActivity.getActionBar();
		if (actionBar != null) {
			actionBar.show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// webView stays null until setupWebView runs, which may be after the first resume.
		if(webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(webView != null) {
			webView.onResume();
		}
	}
}
