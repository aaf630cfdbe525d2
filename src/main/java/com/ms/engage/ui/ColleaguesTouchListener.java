/*
 * Enables the colleague search field on any touch of the view it listens to.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ColleaguesTouchListener implements android.view.View.OnTouchListener {

    ColleaguesTouchListener(ColleaguesListView colleagueslistview) {
        listView = colleagueslistview;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        listView.setSearchFieldEnabled(true);
        // Returning false leaves the touch unconsumed, so the view still handles it as usual.
        return false;
    }

    final ColleaguesListView listView;

}
