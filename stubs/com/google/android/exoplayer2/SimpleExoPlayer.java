// Stand-in for ExoPlayer 2's SimpleExoPlayer (not served). It keeps the play intent, the playback
// state (1 idle, 2 buffering, 3 ready, 4 ended), the window and position, and tells its listeners
// of each change. Preparing goes from buffering to ready on the player's looper; the position runs
// on while it plays. Nothing is loaded or decoded.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    private final int[] rendererTrackTypes;
    private final DefaultTrackSelector trackSelector;
    private final DefaultLoadControl loadControl;
    private final Handler handler;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private Player.EventListener eventListener;
    private Player.EventListener audioEventListener;
    private Player.EventListener videoRendererListener;
    private Player.EventListener videoEventListener;
    private final CopyOnWriteArraySet<Object> rendererListeners = new CopyOnWriteArraySet<>();
    private float volume = 1f;

    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private MediaSource mediaSource;
    private int windowIndex;
    private long positionMs;
    private long positionBaseMs;

    SimpleExoPlayer(int[] rendererTrackTypes, DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        this.rendererTrackTypes = rendererTrackTypes;
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    // The event, audio, video renderer and video listeners hear the player's events too.
    public void setEventListener(Player.EventListener listener) {
        eventListener = listener;
    }

    public void setAudioEventListener(Player.EventListener listener) {
        audioEventListener = listener;
    }

    public void setVideoRendererListener(Player.EventListener listener) {
        videoRendererListener = listener;
    }

    public void setVideoEventListener(Player.EventListener listener) {
        videoEventListener = listener;
    }

    private Set<Player.EventListener> allListeners() {
        Set<Player.EventListener> all = new LinkedHashSet<>(listeners);
        for (Player.EventListener listener : new Player.EventListener[]{eventListener, audioEventListener,
                videoRendererListener, videoEventListener}) {
            if (listener != null) all.add(listener);
        }
        return all;
    }

    // Renderer listeners: no media is rendered, so they are only kept.
    public void addVideoListener(VideoRendererEventListener listener) {
        rendererListeners.add(listener);
    }

    public void addAudioListener(AudioRendererEventListener listener) {
        rendererListeners.add(listener);
    }

    public void addMetadataListener(MetadataOutput listener) {
        rendererListeners.add(listener);
    }

    public void addTextListener(TextOutput listener) {
        rendererListeners.add(listener);
    }

    public void setVideoListener(VideoRendererEventListener listener) {
        rendererListeners.add(listener);
    }

    public void setAudioListener(AudioRendererEventListener listener) {
        rendererListeners.add(listener);
    }

    public void setMetadataListener(MetadataOutput listener) {
        rendererListeners.add(listener);
    }

    public void setTextListener(TextOutput listener) {
        rendererListeners.add(listener);
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /** Seeks in the current window. */
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        positionMs = getCurrentPosition();
        positionBaseMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs == Long.MIN_VALUE + 1 ? 0 : positionMs;
        this.positionBaseMs = SystemClock.elapsedRealtime();
        for (Player.EventListener listener : allListeners()) listener.onPositionDiscontinuity();
        for (Player.EventListener listener : allListeners()) listener.onSeekProcessed();
    }

    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        positionBaseMs = SystemClock.elapsedRealtime();
        setState(STATE_BUFFERING);
        for (Player.EventListener listener : allListeners()) listener.onLoadingChanged(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SimpleExoPlayer.this.mediaSource != mediaSource) return;
                for (Player.EventListener listener : allListeners()) {
                    listener.onTimelineChanged(new Timeline(1), null);
                }
                for (Player.EventListener listener : allListeners()) listener.onLoadingChanged(false);
                positionBaseMs = SystemClock.elapsedRealtime();
                setState(STATE_READY);
            }
        });
    }

    /** Stops playback and forgets the source; the player can be prepared again. */
    public void stop() {
        mediaSource = null;
        positionMs = getCurrentPosition();
        handler.removeCallbacksAndMessages(null);
        setState(STATE_IDLE);
    }

    public void release() {
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
        eventListener = audioEventListener = videoRendererListener = videoEventListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public boolean isCurrentWindowSeekable() {
        return mediaSource != null;
    }

    @Override
    public long getCurrentPosition() {
        if (playWhenReady && playbackState == STATE_READY)
            return positionMs + (SystemClock.elapsedRealtime() - positionBaseMs);
        return positionMs;
    }

    public int getRendererType(int index) {
        return rendererTrackTypes[index];
    }

    int getPlaybackState() {
        return playbackState;
    }

    private void setState(int state) {
        if (playbackState == state) return;
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        for (Player.EventListener listener : allListeners()) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
            listener.onPlaybackAction(playWhenReady, playbackState);
        }
    }
}
