/*
 * Posted to the UI thread by LocationFilterObserver when the location list's footer must appear;
 * turns the footer on and refreshes the list.
 */
package com.ms.engage.ui;

import kotlin.jvm.internal.Intrinsics;

final class FilterUpdateRunnable implements Runnable {
    @Override
    public final void run() {
        LocationAdapter adapter = AssociateLocationView.getAdapter(this.observer.view);
        // The adapter is fetched again before each use, and each fetch throws NullPointerException
        // if none is set.
        if (adapter == null) {
            Intrinsics.throwNpe();
        }

        adapter.setFooter(true);
        adapter = AssociateLocationView.getAdapter(this.observer.view);
        if (adapter == null) {
            Intrinsics.throwNpe();
        }

        adapter.notifyDataSetChanged();
    }

    FilterUpdateRunnable(LocationFilterObserver observer) {
        this.observer = observer;
    }

    final LocationFilterObserver observer;
}
