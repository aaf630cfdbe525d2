/*
 * Opens LikeMembersListView for one comment of a FeedExpandableAdapter feed. It first clears the
 * shared ChatDataManager.contactsVector, then passes the comment id, its parent id, the adapter's
 * felixId and a source code taken from the clicked view's tag.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import unnamed.ChatDataManager;
import unnamed.Message2;

final class CommentLikeMembersClickListener implements View.OnClickListener {

    final Message2 comment;
    final FeedExpandableAdapter owner;

    CommentLikeMembersClickListener(FeedExpandableAdapter owner, Message2 comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        //showLikeMembers
        ChatDataManager.contactsVector.clear();

        // The intent is built from the activity held by owner.activityRef, and that same activity
        // later starts it.
        Intent membersIntent = new Intent((Context) owner.activityRef.get(), LikeMembersListView.class);
        membersIntent.putExtra("commentId", comment.messageId);
        membersIntent.putExtra("parentCommentId", comment.parentId);
        membersIntent.putExtra("feedId", owner.felixId);
        // When the view has a tag, it must be an Integer, or the cast throws ClassCastException;
        // an untagged view sends 0.
        membersIntent.putExtra("from", v.getTag()!=null?(int)v.getTag():0);
        // Only hosts that are BaseActivity get isChildActivityStarted set, and it is set before
        // startActivity runs; other hosts just start the screen.
        if(owner.activityRef.get() instanceof BaseActivity)
            ((BaseActivity)owner.activityRef.get()).isChildActivityStarted = true;

        owner.activityRef.get().startActivity(membersIntent);

    }

}
