/*
 * Smooth-scrolls the detail scroll view so listContainer3 is centred. The target is (top + bottom
 * − height) / 2; for example, top 800, bottom 1000 and height 600 give 600.
 */
package com.ms.engage.ui;

final class ScrollToCenterRunnable implements Runnable {
    final IdeaDetailView detailView;

    ScrollToCenterRunnable(IdeaDetailView activity) {
        detailView = activity;
    }

    @Override
    public final void run() {
        int top = detailView.listContainer3.getTop();
        int bottom = detailView.listContainer3.getBottom();
        int height = detailView.scrollView.getHeight();
        detailView.scrollView.smoothScrollTo(0, (top + bottom - height) / 2);
    }
}
