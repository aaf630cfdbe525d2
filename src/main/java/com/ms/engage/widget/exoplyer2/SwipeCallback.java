package com.ms.engage.widget.exoplyer2;

/**
 * Swiping the playback notification away while the app is in the background closes the player
 * screen, which releases the player.
 */
final class SwipeCallback implements SwipeListener {
    final StreamingView activity;

    SwipeCallback(StreamingView activity) {
        this.activity = activity;
    }

    @Override
    public final void onSwipe() {
        activity.closeRequested = true;
        activity.finish();
    }
}
