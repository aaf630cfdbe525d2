/*
 * Click handler bound to one comment of a ThreadExpandableAdapter; each tap asks that adapter to
 * open a profile, passing the comment's senderName.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.Message2;

final class CommentActionClickListener2
        implements View.OnClickListener
{
    final Message2 comment;
    final ThreadExpandableAdapter owner;

    CommentActionClickListener2(ThreadExpandableAdapter threadexpandableadapter, Message2 message)
    {
        owner = threadexpandableadapter;
        comment = message;
    }

    @Override
    public final void onClick(View view)
    {
        owner.openProfile(comment.senderName);
    }
}
