package com.ms.engage.ui;

import android.view.View;

import unnamed.Message2;

/**
 * Opens the profile of the comment's sender (its senderName) through the owning adapter.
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
        owner.openProfile(comment.senderName);
    }

}
