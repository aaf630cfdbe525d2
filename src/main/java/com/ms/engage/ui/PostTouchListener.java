/*
 * Makes the search field editable on any touch and returns false, so the field still receives the
 * touch.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class PostTouchListener implements View.OnTouchListener {
    final PostView owner;

    PostTouchListener(PostView activity) {
        owner = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        owner.setSearchEditable(true);
        return false;
    }
}
