/*
 * Opens LikeMembersListView for one DiscussionAdapter comment with its id and the adapter's
 * currentId. The from extra is always StringIds.default_like_source, whatever tag the tapped view
 * has.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ms.engage.StringIds;

import unnamed.ChatDataManager;
import unnamed.Message2;

final class LikeMembersAdapterDefaultClickListener
        implements View.OnClickListener
{
    final Message2 comment;
    final DiscussionAdapter adapter;

    LikeMembersAdapterDefaultClickListener(DiscussionAdapter discussionadapter, Message2 message)
    {
        adapter = discussionadapter;
        comment = message;
    }

    @Override
    public final void onClick(View view)
    {
        // The shared static contacts list is emptied on every tap, before the new screen is
        // created.
        ChatDataManager.contactsVector.clear();
        Intent intent = new Intent((Context)adapter.activityRef.get(), LikeMembersListView.class);
        intent.putExtra("commentId", comment.id);
        intent.putExtra("feedId", adapter.currentId);
        intent.putExtra("from", StringIds.default_like_source);
        // Only a BaseActivity host gets launchingChildActivity set, and it is set before
        // startActivity.
        if ((adapter.activityRef.get() instanceof BaseActivity))
            ((BaseActivity)adapter.activityRef.get()).launchingChildActivity = true;
        adapter.activityRef.get().startActivity(intent);
    }
}
