/*
 * Opens LikeMembersListView for one comment of a ThreadExpandableAdapter thread. It passes the
 * comment id, the adapter's selectedId as feed id, and a source value read from the tapped view's
 * tag.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import unnamed.ChatDataManager;
import unnamed.Message2;

final class LikeMembersClickListener
  implements View.OnClickListener
{
  final Message2 comment;
  final ThreadExpandableAdapter owner;

  LikeMembersClickListener(ThreadExpandableAdapter threadexpandableadapter, Message2 message)
  {
    this.owner = threadexpandableadapter;
    this.comment = message;
  }

  @Override
  public final void onClick(View view)
  {
    // The shared static contacts list is emptied on every tap, before the new screen is created.
    ChatDataManager.contactsVector.clear();
    Intent intent = new Intent((Context)owner.activityRef.get(), LikeMembersListView.class);
    intent.putExtra("commentId", comment.id);
    intent.putExtra("feedId", owner.selectedId);
    // The tag must be an Integer or the cast throws. A tag of 2 sends from=2; no tag sends 0.
    int from;
    if(view.getTag() != null)
      from = ((Integer)view.getTag()).intValue();
    else
      from = 0;
    intent.putExtra("from", from);
    // Only a BaseActivity host is flagged, and the flag is set before startActivity.
    if ((owner.activityRef.get() instanceof BaseActivity))
      ((BaseActivity)owner.activityRef.get()).launchingChildActivity = true;
    owner.activityRef.get().startActivity(intent);
  }
}
