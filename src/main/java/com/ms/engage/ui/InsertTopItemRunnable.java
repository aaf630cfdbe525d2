/*
 * Runnable that shows the message list's header and tells the RecyclerView a new item sits at
 * position 0.
 */
package com.ms.engage.ui;

final class InsertTopItemRunnable implements Runnable {
    final MAComposeScreen screen;

    InsertTopItemRunnable(MAComposeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        // RecyclerView throws if an adapter is notified while it computes layout, so the change is
        // skipped then and is not retried here.
        if (screen.messageAdapter != null && !screen.messageList.isComputingLayout()) {
            screen.messageAdapter.setHeaderShown(true);
            screen.messageAdapter.notifyItemInserted(0);
        }
    }
}
