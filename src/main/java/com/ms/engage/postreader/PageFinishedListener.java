package com.ms.engage.postreader;

import android.webkit.WebView;

/**
 * Told when the reader's web view finished loading a page.
 */
public interface PageFinishedListener {
    void onPageFinished(WebView view, String url);
}
