/*
 * Touch listener that consumes the finger-up ending a long press flagged in the adapter's isBusy,
 * keeping it from also acting as a click; a finger-down clears the flag and every other event goes
 * to the view.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class RecyclerTouchListener2 implements View.OnTouchListener {
    final ChatMessageAdapter adapter;
    RecyclerTouchListener2(ChatMessageAdapter chatMessageAdapter) {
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
