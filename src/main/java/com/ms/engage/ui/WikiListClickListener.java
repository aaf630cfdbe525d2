/*
 * Opens WikiUserViewList for a post's wiki from its post row, passing the wiki id, the reply count
 * as a string and a flag marking the post list as origin.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import unnamed.Announcement;

final class WikiListClickListener
    implements android.view.View.OnClickListener
{

    WikiListClickListener(PostAdapter postadapter, Announcement item)
    {
        owner = postadapter;
        post = item;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(owner.postViewRef.get(), com.ms.engage.ui.WikiUserViewList.class);
        intent.putExtra("wikiID", post.wikiId);
        intent.putExtra("totalCount", "" + post.replyCount);
        intent.putExtra("fromPost", true);
        owner.postViewRef.get().setupPopup();
        // The result comes back to the PostView under request code 2001.
        owner.postViewRef.get().startActivityForResult(intent, 2001);
    }

    final PostAdapter owner;
    final Announcement post;
}
