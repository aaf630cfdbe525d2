/*
 * Switches the post screen to the page tapped in the tree list, then refreshes the action bar,
 * chat list and posts for it, and closes the tree popup.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

final class PostItemClickListener implements AdapterView.OnItemClickListener {
    final PostView owner;
    final FeedListAdapter adapter;

    PostItemClickListener(PostView activity, FeedListAdapter listAdapter) {
        owner = activity;
        adapter = listAdapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The new id is stored before the refresh calls run, and the popup closes only after
            // they finish.
            owner.currentWikiId = adapter.getItemAt(position).id;
            owner.updateActionBar();
            owner.populateChatList();
            owner.loadCurrentPosts();
            owner.treePopup.dismiss();
    }
}
