package com.ms.engage.utils;


import com.ms.engage.ui.BaseActivity;
import com.ms.engage.widget.shared.CustomTabFallback;

/**
 * Without a custom-tab browser, the page opens in any browser.
 */
final class BrowserFallback implements CustomTabFallback {

    private final String url;
    private final BaseActivity activity;

    BrowserFallback(String url, BaseActivity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onFallback() {
        UiUtils.openFallback(url, activity);
    }
}
