/*
 * Runs after an expiring row's animation ends: it stores the timer's row position in the adapter's
 * dimen field, refreshes the list, and passes the adapter, its list view and the row view to
 * ChatMessageAdapter.access$4000, logging any exception.
 */
package com.ms.engage.ui;

import unnamed.ErrorLogger;

final class CountdownFinishRunnable implements Runnable {
    final ItemCountdownTimer countdown;
    CountdownFinishRunnable(ItemCountdownTimer timer) {
        this.countdown = timer;
    }

    @Override
    public void run() {
        countdown.adapter.dimen = countdown.position;
        countdown.adapter.notifyDataSetChanged();
        try {
            ChatMessageAdapter.access$4000(countdown.adapter, countdown.adapter.listView, countdown.view);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
