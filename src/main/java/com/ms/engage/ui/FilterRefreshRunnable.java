package com.ms.engage.ui;

import kotlin.Metadata;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
        "", "run"})
final class FilterRefreshRunnable implements Runnable {
    @Override
    public final void run() {
        LocationScreen.getLocationAdapter(this.observer.screen).setFooter(true);
        LocationScreen.getLocationAdapter(this.observer.screen).notifyDataSetChanged();
    }

    final FilterTextObserver observer;

    FilterRefreshRunnable(FilterTextObserver observer) {
        this.observer = observer;
    }
}
