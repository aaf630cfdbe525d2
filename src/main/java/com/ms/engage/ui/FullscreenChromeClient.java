package com.ms.engage.ui;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.ms.engage.ViewIds2;
import com.ms.engage.widget.NestedWebView;

import kotlin.Metadata;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.Intrinsics;

@Metadata(
        mv = {1, 1, 10},
        bv = {1, 0, 2},
        k = 1,
        d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0004\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\u001c\u0010\u0005\u001a\u00020\u00042\b\u0010\u0006\u001a\u0004\u0018\u00010\u00072\b\u0010\b\u001a\u0004\u0018\u00010\tH\u0016\u00a8\u0006\n"},
        d2 = {"Lcom/ms/engage/ui/NewReaderPostDetailActivity$MyChormClien;", "Landroid/webkit/WebChromeClient;", "(Lcom/ms/engage/ui/NewReaderPostDetailActivity;)V", "onHideCustomView", "", "onShowCustomView", "view", "Landroid/view/View;", "callback", "Landroid/webkit/WebChromeClient$CustomViewCallback;", "Engage_release"}
)
public final class FullscreenChromeClient extends WebChromeClient {
    final NewReaderPostDetailActivity activity;

    public FullscreenChromeClient(NewReaderPostDetailActivity activityRef) {
        super();
        this.activity = activityRef;
    }

    @Override
    public final void onShowCustomView(@Nullable View view, @Nullable WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        NestedWebView pageWebView = (NestedWebView) activity.findViewCached(ViewIds2.pageWebView);
        Intrinsics.checkNotNull(pageWebView, "pageWebView");
        pageWebView.setVisibility(8);
        
        BottomNavigationView bottomNav = (BottomNavigationView) activity.findViewCached(ViewIds2.bottomNav);
        Intrinsics.checkNotNull(bottomNav, "bottomNav");
        bottomNav.setVisibility(8);
        
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar == null) {
            Intrinsics.throwNpe();
        }
        supportActionBar.hide();
        
        FrameLayout customViewContainer = (FrameLayout) activity.findViewCached(ViewIds2.layout_custom_view_container);
        Intrinsics.checkNotNull(customViewContainer, "layout_custom_view_container");
        customViewContainer.setVisibility(0);
        ((FrameLayout) activity.findViewCached(ViewIds2.layout_custom_view_container)).addView(view);
    }

    @Override
    public final void onHideCustomView() {
        super.onHideCustomView();
        NestedWebView pageWebView = (NestedWebView) activity.findViewCached(ViewIds2.pageWebView);
        Intrinsics.checkNotNull(pageWebView, "pageWebView");
        pageWebView.setVisibility(0);
        
        BottomNavigationView bottomNav = (BottomNavigationView) activity.findViewCached(ViewIds2.bottomNav);
        Intrinsics.checkNotNull(bottomNav, "bottomNav");
        bottomNav.setVisibility(0);
        
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar == null) {
            Intrinsics.throwNpe();
        }
        supportActionBar.show();
        
        FrameLayout customViewContainer = (FrameLayout) activity.findViewCached(ViewIds2.layout_custom_view_container);
        Intrinsics.checkNotNull(customViewContainer, "layout_custom_view_container");
        customViewContainer.setVisibility(8);
        customViewContainer.removeAllViews();
    }
}
