/*
 * Turns pull-to-refresh off only when the current page id is "0" and the post type is not 0, and
 * turns it on in every other case.
 */
package com.ms.engage.ui;

final class PostRefreshRunnable implements Runnable {
    final PostView owner;

    PostRefreshRunnable(PostView activity) {
        owner = activity;
    }

    @Override
    public final void run() {
        if (owner.currentWikiId.equalsIgnoreCase("0") && PostView.postType != 0) {
            owner.swipeRefresh.setEnabled(false);
        } else {
            owner.swipeRefresh.setEnabled(true);
        }
    }
}
