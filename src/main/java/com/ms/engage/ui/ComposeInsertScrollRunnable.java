package com.ms.engage.ui;

final class ComposeInsertScrollRunnable implements Runnable {
    final MAComposeScreen screen;

    ComposeInsertScrollRunnable(MAComposeScreen composeScreen) {
        screen = composeScreen;
    }

    public final void run() {
        if (screen.messageAdapter != null && !screen.messageList.isComputingLayout()) {
            screen.messageAdapter.updateConversation(screen.conversation);
            // The inserted position is the last index, taken from the item count read after
            // updateConversation has refreshed the adapter's data.
            screen.messageAdapter.notifyItemInserted(screen.messageAdapter.getItemCount() - 1);
            MAComposeScreen.onMessagesUpdated(screen);
            // Auto-scrolls only when scrollPosition is 0 or -1 and at least one item exists;
            // otherwise the reader's position is kept.
            if ((screen.scrollPosition == 0 || screen.scrollPosition == -1) && screen.messageList != null && screen.messageAdapter.getItemCount() - 1 >= 0) {
                screen.messageList.smoothScrollToPosition(screen.messageAdapter.getItemCount() - 1);
            }
        }
    }
}
