/*
 * Touch listener that keeps a long press from also counting as a click: when isLoading is set, the
 * following ACTION_UP clears it and is consumed, so the view never sees the release.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ItemContextTouchHandler implements View.OnTouchListener {

    final ChatMessageAdapter2 adapter;

    ItemContextTouchHandler(ChatMessageAdapter2 _outer) {
        adapter = _outer;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && adapter.isLoading) {
            adapter.isLoading = false;
            return true;
        }
        // Each new press resets the flag, so only a long click in the current gesture can block
        // its release.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            adapter.isLoading = false;
        return view.onTouchEvent(motionEvent);
    }
}
