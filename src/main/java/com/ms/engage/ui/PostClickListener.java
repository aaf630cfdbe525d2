/*
 * Row click handler that remembers its post and, on click, has the adapter's PostView open that
 * post's detail screen.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.Announcement;

final class PostClickListener
    implements android.view.View.OnClickListener
{

    PostClickListener(PostAdapter postadapter, Announcement item)
    {
        owner = postadapter;
        post = item;
    }

    public final void onClick(View view)
    {
        owner.postViewRef.get().openPostDetail(post);
    }

    final PostAdapter owner;
    final Announcement post;
}
