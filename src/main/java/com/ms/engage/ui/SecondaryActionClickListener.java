/*
 * Passes each click to the adapter's eventListener as onCommentAction for the stored comment, with
 * the clicked view's id and the view.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.Message2;

final class SecondaryActionClickListener implements View.OnClickListener {

    final Message2 comment;
    final FeedListAdapter2 owner;

    SecondaryActionClickListener(FeedListAdapter2 owner, Message2 comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        owner.eventListener.onCommentAction(comment, v.getId(), v);
    }

}
