package com.ms.engage.ui;

import android.view.View;

import unnamed.Message2;

/**
 * Toggles comments through the owning adapter, keyed by the comment's senderName.
 */
final class GroupToggleClickListener implements View.OnClickListener {

    final FeedExpandableAdapter owner;
    final Message2 comment;

    GroupToggleClickListener(FeedExpandableAdapter owner, Message2 comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        owner.toggleCommentClicked(comment.senderName);
    }

}
