package com.ms.engage.postreader;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * Shows the HTML content of a post, an idea or a campaign in its web view, on the main thread.
 */
public class ReaderPageLoader extends Handler {

    private final WebView webView;
    private final String content;

    public ReaderPageLoader(WebView webView, String content) {
        super(Looper.getMainLooper());
        this.webView = webView;
        this.content = content;
    }

    public void load() {
        post(new Runnable() {
            @Override
            public void run() {
                webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            }
        });
    }
}
