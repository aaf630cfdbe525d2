package com.ms.engage.postreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view that shows a post, an idea or a campaign: tapped links go to its UrlClickListener,
 * a finished page to its PageFinishedListener, and a page's full-screen view (a video) is laid over
 * the screen while its CustomViewListener hides the action bar.
 */
public class ReaderWebView extends WebView {

    private CustomViewListener customViewListener;
    private UrlClickListener urlClickListener;
    private PageFinishedListener pageFinishedListener;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public ReaderWebView(Context context) {
        super(context);
        init();
    }

    public ReaderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new ReaderClient());
        setWebChromeClient(new ReaderChromeClient());
    }

    public void setCustomViewListener(CustomViewListener listener) {
        customViewListener = listener;
    }

    public void setUrlClickListener(UrlClickListener listener) {
        urlClickListener = listener;
    }

    public boolean hasUrlClickListener() {
        return urlClickListener != null;
    }

    public UrlClickListener getUrlClickListener() {
        return urlClickListener;
    }

    public void setPageFinishedListener(PageFinishedListener listener) {
        pageFinishedListener = listener;
    }

    public boolean isCustomViewShown() {
        return customView != null;
    }

    /** Takes the full-screen view away and gives the action bar back. */
    public void hideCustomView() {
        if (customView == null)
            return;
        ViewGroup parent = (ViewGroup) customView.getParent();
        if (parent != null)
            parent.removeView(customView);
        customView = null;
        if (customViewCallback != null)
            customViewCallback.onCustomViewHidden();
        customViewCallback = null;
        setVisibility(View.VISIBLE);
        ViewGroup covered = customViewListener != null ? customViewListener.getVideoContainer() : null;
        if (covered != null)
            covered.setVisibility(View.VISIBLE);
        if (customViewListener != null)
            customViewListener.showActionBar();
    }

    private final class ReaderClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return urlClickListener != null && urlClickListener.onUrlClick(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pageFinishedListener != null)
                pageFinishedListener.onPageFinished(view, url);
        }
    }

    private final class ReaderChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one full-screen view at a time.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            // The listener's container takes the view; without one it covers the whole window.
            ViewGroup container = customViewListener != null ? customViewListener.getCustomViewContainer() : null;
            if (container == null)
                container = (ViewGroup) getRootView();
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.setVisibility(View.VISIBLE);
            ViewGroup covered = customViewListener != null ? customViewListener.getVideoContainer() : null;
            if (covered != null && covered != container)
                covered.setVisibility(View.GONE);
            setVisibility(View.GONE);
            if (customViewListener != null)
                customViewListener.hideActionBar();
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    }
}
