/*
 * Scrolls so the item at the position given at construction lines up with the top edge at zero
 * offset.
 */
package com.ms.engage.ui;

final class ComposeScrollToPositionRunnable implements Runnable {
    final int position;
    final MAComposeScreen screen;

    ComposeScrollToPositionRunnable(MAComposeScreen composeScreen, int i) {
        screen = composeScreen;
        position = i;
    }

    public final void run() {
        screen.layoutManager.scrollToPositionWithOffset(position, 0);
    }
}
