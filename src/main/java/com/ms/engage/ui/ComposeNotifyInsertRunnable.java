/*
 * Shows the adapter's header row at position 0 and marks the screen as at bottom. This is the
 * reverse of ComposeAdapterRefreshRunnable.
 */
package com.ms.engage.ui;

final class ComposeNotifyInsertRunnable implements Runnable {
    final MAComposeScreen screen;

    ComposeNotifyInsertRunnable(MAComposeScreen composeScreen) {
        screen = composeScreen;
    }

    public final void run() {
        // It does nothing while the adapter or list is missing or the list is in a layout pass.
        if (screen.messageAdapter != null && screen.messageList != null && !screen.messageList.isComputingLayout()) {
            screen.isAtBottom = true;
            screen.messageAdapter.setHeaderShown(true);
            screen.messageAdapter.notifyItemInserted(0);
            screen.messageAdapter.notifyItemChanged(0);
        }
    }
}
