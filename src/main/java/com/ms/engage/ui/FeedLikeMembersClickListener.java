/*
 * Opens LikeMembersListView for a comment in a FeedExpandableAdapter feed, after clearing the
 * shared ChatDataManager.contactsVector.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import unnamed.ChatDataManager;
import unnamed.Message2;

final class FeedLikeMembersClickListener implements View.OnClickListener {

    final Message2 comment;
    final FeedExpandableAdapter owner;

    FeedLikeMembersClickListener(FeedExpandableAdapter owner, Message2 comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        //showLikeMembers
        ChatDataManager.contactsVector.clear();

        Intent membersIntent = new Intent((Context) owner.activityRef.get(), LikeMembersListView.class);
        membersIntent.putExtra("commentId", comment.messageId);
        // The feed id comes from the adapter's felixId. Unlike CommentLikeMembersClickListener, no
        // parentCommentId is sent.
        membersIntent.putExtra("feedId", owner.felixId);
        // The source is always Constants.FROM_COMMENT here, whatever tag the clicked view carries.
        membersIntent.putExtra("from", com.ms.engage.Constants.FROM_COMMENT);
        if(owner.activityRef.get() instanceof BaseActivity)
            ((BaseActivity)owner.activityRef.get()).isChildActivityStarted = true;

        owner.activityRef.get().startActivity(membersIntent);

    }

}
