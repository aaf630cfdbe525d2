/*
 * Any touch closes the tree popup and tells the post screen it was dismissed; returning false lets
 * the view still handle the touch.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class PostDismissTouchListener implements View.OnTouchListener {
    final PostView owner;

    PostDismissTouchListener(PostView activity) {
        owner = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        owner.treePopup.dismiss();
        owner.onTreePopupDismissed();
        return false;
    }
}
