/*
 * Runnable that smooth-scrolls the message list to its last item, but only when the screen's saved
 * scroll position is 0 or -1.
 */
package com.ms.engage.ui;

final class ScrollToLastRunnable implements Runnable {
    final MAComposeScreen screen;

    ScrollToLastRunnable(MAComposeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        // Example: with 5 items it scrolls to position 4; with 0 items count-1 is -1 and nothing
        // happens.
        if ((screen.scrollPosition == 0 || screen.scrollPosition == -1)
                && (screen.messageList != null)
                && screen.messageAdapter.getItemCount() - 1 >= 0) {
            screen.messageList.smoothScrollToPosition(screen.messageAdapter.getItemCount() - 1);
        }
    }
}
