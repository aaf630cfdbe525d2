/*
 * Runnable that hides the message list's header and asks the RecyclerView to rebind every item.
 */
package com.ms.engage.ui;

final class RefreshAdapterRunnable implements Runnable {
    final MAComposeScreen screen;

    RefreshAdapterRunnable(MAComposeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        // Skipped when either reference is null or the list is mid-layout, since notifying then
        // makes RecyclerView throw.
        if (screen.messageAdapter != null && screen.messageList != null
                && !screen.messageList.isComputingLayout()) {
            screen.messageAdapter.setHeaderShown(false);
            screen.messageAdapter.notifyDataSetChanged();
        }
    }
}
