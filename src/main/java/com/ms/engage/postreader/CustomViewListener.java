package com.ms.engage.postreader;

import android.view.ViewGroup;

/**
 * Told by the reader's web view when a page's full-screen view (a video) is shown and when it is
 * gone again; gives the container the full-screen view goes into and the one it covers.
 */
public interface CustomViewListener {
    void hideActionBar();

    void showActionBar();

    ViewGroup getCustomViewContainer();

    ViewGroup getVideoContainer();
}
