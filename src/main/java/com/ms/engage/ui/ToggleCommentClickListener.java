package com.ms.engage.ui;

import android.view.View;

import unnamed.Message2;

/**
 * Set on a comment's avatar: opens the profile of its sender, whose id the comment's senderName holds.
 */
final class ToggleCommentClickListener implements View.OnClickListener {

    final Message2 comment;
    final FeedListAdapter2 owner;

    ToggleCommentClickListener(FeedListAdapter2 owner, Message2 comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) { owner.openProfile(comment.senderName); }

}
