/*
 * Avatar click handler that remembers the post it was bound with and opens its author's profile
 * through PostAdapter.openProfile.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.Announcement;

final class ProfileClickListener
    implements android.view.View.OnClickListener
{

    ProfileClickListener(PostAdapter postadapter, Announcement item)
    {
        owner = postadapter;
        post = item;
    }

    public final void onClick(View view)
    {
        owner.openProfile(post.authorId);
    }

    final PostAdapter owner;
    final Announcement post;
}
