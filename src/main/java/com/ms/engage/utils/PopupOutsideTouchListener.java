/*
 * Lets a popup window close itself when the user touches outside it.
 */
package com.ms.engage.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupOutsideTouchListener implements View.OnTouchListener {
    final PopupWindow popup;

    PopupOutsideTouchListener(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only outside touches are consumed; all others return false so that normal touch handling
        // goes on.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.dismiss();
            return true;
        }
        return false;

    }
}
