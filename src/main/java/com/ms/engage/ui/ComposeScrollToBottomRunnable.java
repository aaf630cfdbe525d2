/*
 * Jumps the list, without animation, to the adapter's last item.
 */
package com.ms.engage.ui;

final class ComposeScrollToBottomRunnable implements Runnable {
    final MAComposeScreen screen;

    ComposeScrollToBottomRunnable(MAComposeScreen composeScreen) {
        screen = composeScreen;
    }

    public final void run() {
        // The jump is skipped while the list is null or computing layout.
        if (screen.messageList != null && !screen.messageList.isComputingLayout()) {
            screen.layoutManager.scrollToPosition(screen.messageAdapter.getItemCount() - 1);
        }
    }
}
