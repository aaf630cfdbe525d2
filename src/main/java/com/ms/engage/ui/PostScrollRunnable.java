/*
 * Runs PostScrollListener's delayed check: pull-to-refresh is turned off only when the current
 * page id is "0" and the post type is not 0.
 */
package com.ms.engage.ui;

final class PostScrollRunnable implements Runnable {
    final PostScrollListener owner;

    PostScrollRunnable(PostScrollListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        if (owner.owner.currentWikiId.equalsIgnoreCase("0") && PostView.postType != 0) {
            owner.owner.swipeRefresh.setEnabled(false);
        } else {
            owner.owner.swipeRefresh.setEnabled(true);
        }
    }
}
