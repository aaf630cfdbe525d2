/*
 * One-shot pre-draw listener that slides list rows from earlier vertical positions to their new
 * ones. positionMapping maps item ids to Integer top values; on the next frame each child whose id
 * has a recorded top that differs is shifted back by the difference and animated to zero over 300
 * ms, then the map is emptied.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.util.HashMap;

final class PreDrawAnimationListener implements ViewTreeObserver.OnPreDrawListener {

    final ChatMessageAdapter2 adapter;
    final ViewTreeObserver viewTreeObserver;
    final EmptyRecyclerView recyclerView;
    final HashMap positionMapping;

    PreDrawAnimationListener(ChatMessageAdapter2 _outer, ViewTreeObserver viewTreeObserver, EmptyRecyclerView recyclerView, HashMap positionMapping) {
        adapter = _outer;
        this.viewTreeObserver = viewTreeObserver;
        this.recyclerView = recyclerView;
        this.positionMapping = positionMapping;
    }

    @Override
    public final boolean onPreDraw() {
        // Removing the listener first makes this run only for the next frame.
        viewTreeObserver.removeOnPreDrawListener(this);

        // Child i is matched to adapter position first-visible + i.
        int topOffset = adapter.layoutManager.findFirstVisibleItemPosition();
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            View child = recyclerView.getChildAt(i);
            long itemId = adapter.getItemId(topOffset + i);
            Integer startTop = (Integer) positionMapping.get(itemId);
            int top = child.getTop();

            // animate each child from its previous top to its new position
            if (startTop != null && startTop != top) {
                // Example: a row with a recorded top of 400 and a new top of 250 gets delta 150,
                // is drawn 150 px lower and glides up to 250.
                int delta = startTop - top;
                child.setTranslationY(delta);
                child.animate()
                        .setDuration(300L)
                        .translationY(0f);
            }
        }
        positionMapping.clear();
        // Returning true lets this frame draw with the offsets applied.
        return true;
    }
}
