/*
 * Shows or hides the post header and footer as the WebView scrolls, using the WebViewClient only
 * to reach the activity's views. The footer moves only while the activity's isHeaderShown flag is
 * set.
 */
package com.ms.engage.postreader;

/**
 * Scroll changed callback for WebView.
 */
final class PostWebScrollListener implements ScrollChangedListener {
    final PostWebViewClient webClient;

    PostWebScrollListener(PostWebViewClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public final void onScrollChanged(int scrollY, int oldScrollY) {
        // Scrolling within the first 400 px displays the header.
        int height = 400;

        // Above 400 px, any downward move hides and an upward move of more than 50 px shows. For
        // example, from 600 to 560 nothing changes, while from 600 to 540 the header returns.
        if (scrollY > height) {
            // Scroll Down
            if (scrollY > oldScrollY) {
                // Footer and header are hidden together here; upward moves of 50 px or less leave
                // both as they are.
                if (webClient.webTask.activity.isHeaderShown) {
                    // Hide Footer
                    ReaderPostDetailActivity.animateVisibility(
                            webClient.webTask.activity.footerLayout,
                            false, false);
                }
                // Hide Header
                ReaderPostDetailActivity.animateVisibility(webClient.webTask.activity.headerContainer,
                        false, true);
            }

            // Scroll Up
            else if (oldScrollY - scrollY > 50) {
                // Show Footer
                if (webClient.webTask.activity.isHeaderShown) {
                    ReaderPostDetailActivity.animateVisibility(
                            webClient.webTask.activity.footerLayout,
                            true, false);
                }
                // Show Header
                ReaderPostDetailActivity.animateVisibility(webClient.webTask.activity.headerContainer,
                        true, true);
            }

        } else {
            // Display Header
            ReaderPostDetailActivity.animateVisibility(webClient.webTask.activity.headerContainer,
                    true, true);
        }
    }
}
