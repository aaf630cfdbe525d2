/*
 * Clears the shared ChatDataManager.contactsVector, then starts LikeMembersListView from the
 * adapter's activity with the comment id, the adapter's streamId as feed id, and
 * Constants.FROM_COMMENT as source.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import unnamed.ChatDataManager;
import unnamed.Message2;

/**
 * this class defines the click listener for the like members for comment.
 */

final class FeedLikeMembersListener implements View.OnClickListener {

    final Message2 comment;
    final FeedListAdapter2 owner;

    FeedLikeMembersListener(FeedListAdapter2 owner, Message2 comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        //showLikeMembers
        ChatDataManager.contactsVector.clear();
        Intent membersIntent = new Intent((Context) owner.activityRef.get(), LikeMembersListView.class);
        membersIntent.putExtra("commentId", comment.messageId);
        // This feed id comes from FeedListAdapter2.streamId; the FeedExpandableAdapter variants
        // use felixId instead.
        membersIntent.putExtra("feedId", owner.streamId);
        membersIntent.putExtra("from", com.ms.engage.Constants.FROM_COMMENT);
        if(owner.activityRef.get() instanceof BaseActivity)
            ((BaseActivity)owner.activityRef.get()).isChildActivityStarted = true;

        owner.activityRef.get().startActivity(membersIntent);

    }

}
