/*
 * Forwards each click to the owning FeedListAdapter2's eventListener as onReplyAction for the
 * stored comment, passing the clicked view and its id.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.Message2;

final class ActionOneClickListener implements View.OnClickListener {

    final Message2 comment;
    final FeedListAdapter2 owner;

    ActionOneClickListener(FeedListAdapter2 owner, Message2 comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) { owner.eventListener.onReplyAction(comment, v.getId(), v); }

}
