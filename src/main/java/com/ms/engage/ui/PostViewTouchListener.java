/*
 * Turns on the search input as soon as the watched view is touched.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class PostViewTouchListener implements View.OnTouchListener
{
    final PostViewOld oldView;
    
    PostViewTouchListener(final PostViewOld oldView) {
        super();
        this.oldView = oldView;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        this.oldView.setSearchInputEnabled(true);
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }
}
