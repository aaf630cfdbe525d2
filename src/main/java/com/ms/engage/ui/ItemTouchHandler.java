/*
 * Touch listener paired with the long-click listeners through the adapter's isLoading flag: the
 * release after a long press is consumed and the flag cleared, and every other event goes to the
 * view.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchHandler implements View.OnTouchListener {

    final ChatMessageAdapter2 adapter;

    ItemTouchHandler(ChatMessageAdapter2 _outer) {
        adapter = _outer;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && adapter.isLoading) {
            adapter.isLoading = false;
            return true;
        }
        // Reset on press so a flag left over from an earlier gesture cannot swallow this release.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            adapter.isLoading = false;
        return view.onTouchEvent(motionEvent);
    }
}
