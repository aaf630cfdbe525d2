/*
 * Shows the mention-user list on every touch of the comment field and returns false, so the field
 * still handles the touch itself.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class PostCommentTouchListener implements View.OnTouchListener {
    final PostCommentListView owner;

    PostCommentTouchListener(PostCommentListView activity) {
        owner = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        owner.showMentionUser();
        return false;
    }
}
