/*
 * Scrolls so the item just before the screen's firstVisiblePosition, read when the runnable runs,
 * lines up with the top at zero offset.
 */
package com.ms.engage.ui;

final class ComposeScrollToPreviousRunnable implements Runnable {
    final MAComposeScreen screen;

    ComposeScrollToPreviousRunnable(MAComposeScreen composeScreen) {
        screen = composeScreen;
    }

    public final void run() {
        screen.layoutManager.scrollToPositionWithOffset(screen.firstVisiblePosition - 1, 0);
    }
}
