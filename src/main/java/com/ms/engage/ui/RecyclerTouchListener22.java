/*
 * Touch listener for ChatMessageAdapter2 that consumes the finger-up while its isLoading flag is
 * set and clears the flag, clears it again on finger-down, and passes all other events to the
 * view.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class RecyclerTouchListener22 implements View.OnTouchListener {
    final ChatMessageAdapter2 adapter;
    RecyclerTouchListener22(ChatMessageAdapter2 chatMessageAdapter) {
        this.adapter = chatMessageAdapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && adapter.isLoading) {
            adapter.isLoading = false;
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            adapter.isLoading = false;
        return v.onTouchEvent(event);
    }
}
