/*
 * WebView that passes its vertical scroll movement to a single optional listener. Only the new and
 * old top offsets are passed on; horizontal offsets are dropped.
 */
package com.ms.engage.postreader;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    private ScrollChangedListener scrollCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling is handled by WebView alone.
        if (getScrollCallback() != null) {
            getScrollCallback().onScrollChanged(t, oldt);
        }
    }

    private ScrollChangedListener getScrollCallback() {
        return scrollCallback;
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setOnScrollChangedCallback(ScrollChangedListener scrollChangedListener) {
        this.scrollCallback = scrollChangedListener;
    }
}
