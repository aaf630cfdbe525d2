/*
 * Touch handler that calls setupPopup on every touch and returns false, so the touched view still
 * handles the event.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class DocumentCommentTouchListener implements View.OnTouchListener {
    final DocumentCommentListView view;

    DocumentCommentTouchListener(DocumentCommentListView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        this.view.setupPopup();
        return false;
    }
}
