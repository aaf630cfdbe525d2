/*
 * Touch listener that swallows the release after a long press: ACTION_UP with isLoading set clears
 * the flag and returns true. ACTION_DOWN resets the flag, and all events but a swallowed release
 * go to the view.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ReplyTouchHandler implements View.OnTouchListener {

    final ChatMessageAdapter2 adapter;

    ReplyTouchHandler(ChatMessageAdapter2 outerClass) {
        this.adapter = outerClass;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && adapter.isLoading) {
            adapter.isLoading = false;
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            adapter.isLoading = false;
        return v.onTouchEvent(event);
    }
}
