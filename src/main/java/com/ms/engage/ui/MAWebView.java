/*
 * Shows a page in a WebView. onCreate takes the URL and title from extras, or from an Attachment
 * or DocumentItem passed as "attachment". When that item has no ready URL, it shows a loading
 * layout and requests one, and handleServerResponse picks up the answer for request code 350. Once
 * a URL exists, WebPageLoader runs on the thread-pool executor; with no URL and the fromTOS flag,
 * terms-of-service HTML is loaded directly. Back steps through web history before closing, and the
 * lifecycle methods pause, resume and destroy the WebView.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;

import unnamed.Attachment;
import unnamed.DocumentItem;
import unnamed.LabelStrings;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.HttpRequest2;

public class MAWebView extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it holds the most recently created instance; it also serves as the request
	 * callback through the RequestProcessor cast.
	 */
	public static WeakReference<MAWebView> activityRef;
	ToolbarManager toolbarHelper;
	WebView webView;
	String pageUrl, pageTitle;
	boolean fromTermsOfService;
	RelativeLayout loadingLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityRef = new WeakReference<MAWebView>(MAWebView.this);
		setContentView(ResourceIds.web_view_layout);

		webView = (WebView) findViewById(ViewIds2.web_view);
		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.webview_toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		loadingLayout = (RelativeLayout) findViewById(ViewIds2.loading_layout);
		Bundle extras = getIntent().getExtras();

		Attachment attachment = null;
		DocumentItem document = null;
		if (extras != null) {
			pageUrl = extras.getString("url");
			pageTitle = extras.getString("title");
			fromTermsOfService = extras.getBoolean("fromTOS");

			SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(ViewIds2.swipe_refresh_layout);
			// Swipe-to-refresh is off unless "isRefresh" is present and true.
			if (extras.containsKey("isRefresh")) {
				swipeRefreshLayout.setEnabled(extras.getBoolean("isRefresh"));
			} else {
				swipeRefreshLayout.setEnabled(false);
			}

			// An Attachment is tried before a DocumentItem; either one's title replaces the
			// "title" extra.
			if (extras.getSerializable("attachment") != null) {
				if (extras.getSerializable("attachment")instanceof Attachment) {
					attachment = (Attachment) extras.getSerializable("attachment");

					pageTitle = attachment.title;
				} else if (extras.getSerializable("attachment")instanceof DocumentItem) {
					document = (DocumentItem) extras.getSerializable("attachment");
					pageTitle = document.title;
				}
			}
		}

		toolbarHelper.setTitleWithBack(pageTitle,(AppCompatActivity)activityRef.get(),true);
		toolbarHelper.setTitleColor(ColorIds.toolbar_title_color);
		
		// A ready view or picture URL overrides the "url" extra; otherwise the fetch starts and
		// pageUrl keeps the extra's value, if any.
		if (attachment != null) {
			if (attachment.viewUrl != null && !attachment.viewUrl.isEmpty()) {
				pageUrl = attachment.viewUrl;
			} else {
				loadingLayout.setVisibility(View.VISIBLE);
				// The cast succeeds only if this activity is a RequestProcessor; the answer
				// arrives through handleServerResponse.
				RequestUtility.requestAttachmentUrl(attachment, (RequestProcessor) activityRef.get());
			}
		} else if (document != null) {
			if (document.pictureUrl != null && !document.pictureUrl.isEmpty()) {
				pageUrl = document.pictureUrl;
			} else {
				loadingLayout.setVisibility(View.VISIBLE);
				RequestUtility.fetchBoxViewUrl(document, (RequestProcessor) activityRef.get());
			}
		}

		// While the URL is being fetched and no "url" extra was given, nothing loads here;
		// handleServerResponse starts the loader later.
		if (pageUrl!= null && !pageUrl.isEmpty()) {
			new WebPageLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			if(fromTermsOfService) {
				String content = LabelStrings.TERMS_CONTENT;

				// An empty built-in terms text falls back to the saved "terms_of_service_content"
				// preference, with the empty text as its default.
				if(content != null && content.isEmpty()) {
					SharedPreferences pref = getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
					content = pref.getString("terms_of_service_content", content);
				}
			    webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks the page history first and only finishes when none is left; either way
			// the key is consumed.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				isNavigatingAway = true;
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds2.back_button || id == ViewIds2.close_button) {
			isNavigatingAway = true;
			finish();
		}
	}

	@Override
	public final Response2 handleServerResponse(HttpRequest2 request_) {
		Response2 response = super.handleServerResponse(request_);

		// Cached responses are returned without any handling here.
		if (response.fromCache){
			return response;
		}

		int requestId = request_.requestCode;
		// A failed request posts its body as message -1 to uiHandler, skipping a blank body and
		// replacing a literal "null" with the generic error text, then closes the screen.
		if (response.failed) {
			String result = response.body;
			
			if (result != null && result.trim().length() > 0) {
				if (result.equalsIgnoreCase("null"))
					result = getString(StringIds.error_message);
				Message msg = uiHandler.obtainMessage(-1, 0, 0, result);
				uiHandler.sendMessage(msg);
			}

			isNavigatingAway = true;
			finish();
			
		} else {
			switch (requestId) {
				// For 350 the request tag carries the fetched Attachment or DocumentItem; its URL
				// replaces pageUrl only when non-empty, otherwise any earlier value stays.
				case 350:{
					if (request_.tag instanceof Attachment) {
						Attachment attachemnt = (Attachment) request_.tag;

						if (attachemnt != null) {
							if (attachemnt.viewUrl != null && !attachemnt.viewUrl.isEmpty()) {
								pageUrl = attachemnt.viewUrl;
							}
						}
					} else if (request_.tag instanceof DocumentItem) {
						DocumentItem document = (DocumentItem) request_.tag;

						if (document != null) {
							if (document.pictureUrl != null && !document.pictureUrl.isEmpty()) {
								pageUrl = document.pictureUrl;
							}
						}
					}

					// With still no URL there is nothing to show, so an error is posted and the
					// screen closes.
					if (pageUrl!= null && !pageUrl.isEmpty()) {
						new WebPageLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						Message msg = uiHandler.obtainMessage(-1, 0, 0, getString(StringIds.error_message));
						uiHandler.sendMessage(msg);
						isNavigatingAway = true;
						finish();
					}
				}
			}
		}

		return response;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			isNavigatingAway = true;
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy releases the WebView.
		webView.removeAllViews();
		webView.destroy();
	}

	private void pauseWebView() {
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}
}
