/*
 * One-shot pre-draw hook that animates list rows into their new places after a data change: the
 * map holds each item id's old top offset, and every visible row whose top moved is shifted back
 * to it and slid to its new place over 300 ms.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import java.util.HashMap;

final class PreDrawAnimator implements ViewTreeObserver.OnPreDrawListener {

    final ViewTreeObserver observer;

    final ListView listView;
    final HashMap positionMap;
    final ChatMessageAdapter adapter;

    PreDrawAnimator(ChatMessageAdapter chatMessageAdapter2, ViewTreeObserver viewTreeObserver, ListView listView, HashMap hashMap) {
        this.adapter = chatMessageAdapter2;
        this.observer = viewTreeObserver;
        this.listView = listView;
        this.positionMap = hashMap;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so this setup runs for only the next frame.
        observer.removeOnPreDrawListener(this);
        final int firstVisiblePosition = listView.getFirstVisiblePosition();
        // Slide each moved row from its previous top position to its new one
        for (int i = 0; i < listView.getChildCount(); ++i) {
            View child = listView.getChildAt(i);
            long itemId = adapter.getItemId(firstVisiblePosition + i);
            Integer num = (Integer) positionMap.get(itemId);
            int i2 = child.getTop();
            if (num != null && num != i2) {
                // Example: a row that was at top 200 and is now laid out at 80 starts translated
                // by 120 and animates to 0.
                int i3 = num - i2;
                child.setTranslationY(i3);
                child.animate().setDuration(300L).translationY(0.0f);
            }
        }
        positionMap.clear();
        return true;
    }
}
