/*
 * Shows the mention-user list when the comment field gains focus; losing focus does nothing.
 */
package com.ms.engage.ui;

import android.view.View;

final class PostCommentFocusListener implements View.OnFocusChangeListener {
    final PostCommentListView owner;

    PostCommentFocusListener(PostCommentListView activity) {
        owner = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            owner.showMentionUser();
    }
}
