package com.ms.engage.postreader;

/**
 * Told by an ObservableWebView of each vertical scroll: the new and the old offset.
 */
public interface ScrollChangedListener {
    void onScrollChanged(int scrollY, int oldScrollY);
}
