/*
 * When the close control is tapped, the terms-of-service check runs first, then the comment screen
 * finishes.
 */
package com.ms.engage.ui;

import android.view.View;

final class PostCommentCloseListener implements View.OnClickListener {
    final PostCommentListView owner;

    PostCommentCloseListener(PostCommentListView activity) {
        owner = activity;
    }

    @Override
    public final void onClick(View v) {
        owner.checkTermsOfService();
        owner.finish();
    }
}
