package com.ms.engage.ui;

/**
 * Loads the next older page at once, with the loading row shown on top, when the first page does
 * not fill the list.
 */
final class ComposeLoadMoreRunnable implements Runnable {
    final MAComposeScreen screen;

    ComposeLoadMoreRunnable(MAComposeScreen composeScreen) {
        screen = composeScreen;
    }

    public final void run() {
        if (screen.messageAdapter != null && !screen.messageList.isComputingLayout()) {
            screen.messageAdapter.setHeaderShown(true);
            screen.messageAdapter.notifyItemInserted(0);
        }
        new BackgroundLoadTask(screen, (byte) 0).execute();
    }
}
