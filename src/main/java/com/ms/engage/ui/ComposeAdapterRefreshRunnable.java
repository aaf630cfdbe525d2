/*
 * Hides the message adapter's header row by clearing its header flag and telling the list that
 * position 0 was removed and changed; it is the reverse of ComposeNotifyInsertRunnable.
 */
package com.ms.engage.ui;

final class ComposeAdapterRefreshRunnable implements Runnable {
    final MAComposeScreen screen;

    ComposeAdapterRefreshRunnable(MAComposeScreen composeScreen) {
        screen = composeScreen;
    }

    public final void run() {
        // It does nothing unless adapter and list exist and the header is showing; during a layout
        // pass the run is skipped, not retried.
        if (screen.messageAdapter != null && screen.messageAdapter.isHeaderShown() && screen.messageList != null && !screen.messageList.isComputingLayout()) {
            screen.messageAdapter.setHeaderShown(false);
            screen.messageAdapter.notifyItemRemoved(0);
            screen.messageAdapter.notifyItemChanged(0);
        }
    }
}
