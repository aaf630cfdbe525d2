package com.ms.engage.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ms.engage.ViewIds;

import kotlin.Metadata;
import org.jetbrains.annotations.Nullable;
import unnamed.StringUtils;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0-\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0*\u0001\0\b\n\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u001c\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\bH\u0016J&\u0010\t\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\b2\b\u0010\n\u001a\u0004\u0018\u00010\u000bH\u0016J\u001c\u0010\f\u001a\u00020\r2\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\bH\u0016\u00a8\u0006\u000e", d2 = {"com/ms/engage/ui/NewReaderPostDetailActivity$initWebView$1", "Landroid/webkit/WebViewClient;", "(Lcom/ms/engage/ui/NewReaderPostDetailActivity;)V", "onPageFinished", "", "view", "Landroid/webkit/WebView;", "url", "", "onPageStarted", "favicon", "Landroid/graphics/Bitmap;", "shouldOverrideUrlLoading", "", "Engage_release"})
public final class NewReaderWebViewClient extends WebViewClient {

    final /* synthetic */ NewReaderPostDetailActivity activity;

    @Override
    public final boolean shouldOverrideUrlLoading(@Nullable WebView webView, @Nullable String str) {
        // Links away from the current page are handed to the activity instead of loading in place.
        if (NewReaderPostDetailActivity.getPostRef(this.activity) != null || NewReaderPostDetailActivity.getParentRef(this.activity) != null) {
            if (!StringUtils.equals(str, webView.getUrl(), true) && !StringUtils.equals(str, "about:blank", true)) {
                webView.stopLoading();
                this.activity.openUrl(str);
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onPageStarted(@Nullable WebView webView, @Nullable String str, @Nullable Bitmap bitmap) {
        if (!this.activity.isProgressHidden()) {
            RelativeLayout relativeLayout = (RelativeLayout) this.activity.findViewCached(ViewIds.progressBar);
            relativeLayout.setVisibility(View.VISIBLE);
        }
        super.onPageStarted(webView, str, bitmap);
    }

    @Override
    public final void onPageFinished(@Nullable WebView webView, @Nullable String str) {
        RelativeLayout relativeLayout = (RelativeLayout) this.activity.findViewCached(ViewIds.progressBar);
        relativeLayout.setVisibility(View.GONE);
        super.onPageFinished(webView, str);
    }

    NewReaderWebViewClient(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        this.activity = newReaderPostDetailActivity;
    }
}
