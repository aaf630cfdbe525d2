package com.ms.engage.widget.exoplyer2;

/**
 * What a list with an inline player does when its playback must stop or its layout changes.
 */
public interface PlayerActionListener {
    void stopVideo();

    void clearCurrentUrl();

    void refreshItemSize();
}
