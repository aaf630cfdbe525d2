/*
 * Touch listener that swallows the finger-up following a flagged long press by clearing isBusy and
 * returning true; a finger-down also clears the flag, and all other events reach the view's own
 * handler.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
    final ChatMessageAdapter adapter;
     ScrollTouchListener(ChatMessageAdapter chatMessageAdapter) {
        this.adapter = chatMessageAdapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && adapter.isBusy) {
            adapter.isBusy = false;
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            adapter.isBusy = false;
        return v.onTouchEvent(event);
    }
}
