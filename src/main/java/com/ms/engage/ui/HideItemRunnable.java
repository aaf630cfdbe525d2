/*
 * Runs after a row's removal animation to drop an expired message from the conversation and
 * adapter lists, hide its view and notify RecyclerView of the removal.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ErrorLogger;

final class HideItemRunnable implements Runnable {

 final PlaybackCountdownTimer timer;

HideItemRunnable(PlaybackCountdownTimer timer) {
    this.timer = timer;
}

@Override
public final void run() {
    // Saved first so that notifyItemRemoved uses the timer's row position.
    timer.owner.scrollPosition = timer.position;
    try {
     timer.owner.conversation.activeMessages.remove( timer.item);
     timer.owner.items.remove(timer.item);
        timer.itemView.setVisibility(View.GONE);
     timer.owner.resetProgress();
     timer.owner.notifyItemRemoved( timer.owner.scrollPosition);
     timer.owner.items.remove( timer.item);
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}
}
