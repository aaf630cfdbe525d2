/*
 * Touch listener that eats the finger-up after a long press, using the adapter's shared isLoading
 * flag, which a long click sets; other events go to the view's own onTouchEvent.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ItemDeleteTouchHandler implements View.OnTouchListener {

    final ChatMessageAdapter2 adapter;

    ItemDeleteTouchHandler(ChatMessageAdapter2 _outer) {
        adapter = _outer;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && adapter.isLoading) {
            adapter.isLoading = false;
            return true;
        }
        // Clearing on ACTION_DOWN ties the flag to the gesture under way rather than an earlier
        // long press.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            adapter.isLoading = false;
        return view.onTouchEvent(motionEvent);
    }
}
