package com.ms.engage.widget;

import android.support.design.widget.AppBarLayout;

/**
 * Follows a collapsing app bar and tells, each time it changes, whether it is fully open, fully
 * collapsed or in between.
 */
public abstract class CollapseStateCallback implements AppBarLayout.OnOffsetChangedListener {

    private SheetState current = SheetState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        SheetState state;
        if (verticalOffset == 0) {
            state = SheetState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = SheetState.COLLAPSED;
        } else {
            state = SheetState.IDLE;
        }
        if (state != current) {
            current = state;
            onStateChanged(state);
        }
    }

    public abstract void onStateChanged(SheetState state);
}
