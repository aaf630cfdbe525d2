/*
 * Receives the "play" or "pause" action that AudioService handled from its notification.
 */
package com.ms.engage.service;

public interface PlaybackCallback {
    void onPlaybackAction(String action);
}
