/*
 * Touch listener that consumes the finger-up ending a long press flagged in the adapter's isBusy,
 * so that press is not also handled as a click; a finger-down clears the flag, and other events go
 * to the view.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ListTouchResetListener implements View.OnTouchListener {
    final ChatMessageAdapter adapter;
    ListTouchResetListener(ChatMessageAdapter chatMessageAdapter) {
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
