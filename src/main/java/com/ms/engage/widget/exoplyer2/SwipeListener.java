package com.ms.engage.widget.exoplyer2;

/**
 * Told when the playback notification is swiped away.
 */
public interface SwipeListener {
    void onSwipe();
}
