package com.ms.engage.ui;

/**
 * Wraps the adapter refresh so it can be posted as a Runnable. notifyDataSetChanged is meant to
 * run on the UI thread.
 */
final class NotifyDataSetChangedRunnable4 implements Runnable {
    final LoadMoreAdapter adapter;

    NotifyDataSetChangedRunnable4(LoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Starts executing the active part of the class' code. This method is
     * called when a thread is started that has been created with a class which
     * implements {@code Runnable}.
     */
    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
