/*
 * Touch listener that stops a click from firing after a long press, based on the adapter's shared
 * isLoading flag. ACTION_UP with the flag set clears it and returns true, skipping the view's own
 * handling.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ItemSelectTouchHandler implements View.OnTouchListener {

    final ChatMessageAdapter2 adapter;

    ItemSelectTouchHandler(ChatMessageAdapter2 _outer) {
        adapter = _outer;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && adapter.isLoading) {
            adapter.isLoading = false;
            return true;
        }
        // ACTION_DOWN clears the flag so every gesture starts without a pending swallow.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            adapter.isLoading = false;
        return view.onTouchEvent(motionEvent);
    }
}
