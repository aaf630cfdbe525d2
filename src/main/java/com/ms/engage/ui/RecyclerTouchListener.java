/*
 * Touch listener for the message list that always returns false. Every touch passes on to the
 * list's own handling, so scrolling and item clicks keep working.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ms.engage.widget.recycler.EmptyRecyclerView;

final class RecyclerTouchListener implements android.view.View.OnTouchListener {
    final MAComposeScreen composeScreen;

    RecyclerTouchListener(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        EmptyRecyclerView list = composeScreen.messageList;
        return false;
    }
}
