/*
 * Opens LikeMembersListView for a comment in a FeedListAdapter2 feed. The shared
 * ChatDataManager.contactsVector is cleared first, then the comment id, parent id, streamId and a
 * tag-based source are passed.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import unnamed.ChatDataManager;
import unnamed.Message2;

final class ParentCommentLikeMembersClickListener implements View.OnClickListener {

    final Message2 comment;
    final FeedListAdapter2 owner;

    ParentCommentLikeMembersClickListener(FeedListAdapter2 owner, Message2 comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        //showLikeMembers
        ChatDataManager.contactsVector.clear();
        Intent membersIntent = new Intent((Context) owner.activityRef.get(), LikeMembersListView.class);
        membersIntent.putExtra("commentId", comment.messageId);
        // The parent id is sent as it stands, including null or "-1" for a top-level comment.
        membersIntent.putExtra("parentCommentId", comment.parentId);
        membersIntent.putExtra("feedId", owner.streamId);
        // A tagged view must carry an Integer or the cast throws ClassCastException; without a tag
        // the source is 0.
        membersIntent.putExtra("from", v.getTag()!=null?(int)v.getTag():0);
        if(owner.activityRef.get() instanceof BaseActivity)
            ((BaseActivity)owner.activityRef.get()).isChildActivityStarted = true;

        owner.activityRef.get().startActivity(membersIntent);
    }

}
