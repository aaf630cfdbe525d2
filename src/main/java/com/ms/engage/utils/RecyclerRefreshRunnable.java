package com.ms.engage.utils;

import android.support.v7.widget.RecyclerView;

/**
 * Redraws the list's rows from its adapter, posted so it runs after the current layout pass.
 */
final class RecyclerRefreshRunnable implements Runnable {

    final RecyclerView view;

    RecyclerRefreshRunnable(RecyclerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.getAdapter() != null) {
            view.getAdapter().notifyDataSetChanged();
        }
    }
}
