/*
 * Chooses between onReplyAction and onCommentAction on the adapter's eventListener by looking at
 * the comment's parentId.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.Message2;

final class CommentDispatchClickListener implements View.OnClickListener {

    final Message2 comment;
    final FeedListAdapter2 owner;

    CommentDispatchClickListener(FeedListAdapter2 owner, Message2 comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        // Only null or "-1" (in any letter case) reach onCommentAction; an empty parentId counts
        // as a reply here, as does a value such as "42".
        if (comment.parentId != null && (comment.parentId.isEmpty() || !comment.parentId.equalsIgnoreCase("-1")))
            owner.eventListener.onReplyAction(comment, v.getId(), v);
        else{
            owner.eventListener.onCommentAction(comment, v.getId(), v);
        }
    }

}
