package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class TouchFlagListener11 implements View.OnTouchListener {
    final ChatMessageAdapter adapter;

    TouchFlagListener11(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume the release that ends a long click so no click follows it
        if (event.getAction() == MotionEvent.ACTION_UP && adapter.isBusy) {
            adapter.isBusy = false;
            return true;
        }
        // Clearing the flag on every press stops a flag left from an earlier gesture from
        // swallowing this tap's release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            adapter.isBusy = false;
        }
        // Other events reach the view's own handling, which detects the long press.
        return v.onTouchEvent(event);
    }
}
