/*
 * Enables pull-to-refresh while the list is scrolled away from the top. At the top, or when the
 * list is empty, the choice is left to a runnable.
 */
package com.ms.engage.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

final class PostScrollListener extends RecyclerView.OnScrollListener {
    final PostView owner;

    PostScrollListener(PostView activity) {
        super();
        owner = activity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager layoutManager = (LinearLayoutManager)owner.recyclerView.getLayoutManager();
        // Not scrolling down (dy of 0 or less) with item 0 fully visible, or having no child
        // views, counts as being at the top.
        if ((dy <= 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) || owner.recyclerView.getChildCount() == 0)
        {
            // The check waits 500 ms, and a new runnable is posted on each such scroll event.
            owner.swipeRefresh.postDelayed(new PostScrollRunnable(this), 500);
        } else {
            owner.swipeRefresh.setEnabled(true);
        }
    }
}
