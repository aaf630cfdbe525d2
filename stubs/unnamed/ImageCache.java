// Stand-in for the media player library's player (ExoPlayer 2's SimpleExoPlayer, renamed
// `unnamed.ImageCache` by the first commit; not served). It keeps the play intent, the playback
// state (1 idle, 2 buffering, 3 ready, 4 ended), the window and position, and tells its listeners
// of each change. Preparing goes from buffering to ready on the player's looper; the position runs
// on while it plays. Nothing is loaded or decoded.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ImageCache implements VideoPlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    private final int[] rendererTrackTypes;
    private final DefaultTrackSelector trackSelector;
    private final LoadControlConfig loadControl;
    private final Handler handler;
    private final CopyOnWriteArraySet<SendDialogDismissListener> listeners = new CopyOnWriteArraySet<>();
    private SendDialogDismissListener eventListener;
    private SendDialogDismissListener audioEventListener;
    private SendDialogDismissListener videoRendererListener;
    private SendDialogDismissListener videoEventListener;
    private final CopyOnWriteArraySet<Object> rendererListeners = new CopyOnWriteArraySet<>();
    private float volume = 1f;

    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private MediaSource mediaSource;
    private int windowIndex;
    private long positionMs;
    private long positionBaseMs;

    ImageCache(int[] rendererTrackTypes, DefaultTrackSelector trackSelector, LoadControlConfig loadControl) {
        this.rendererTrackTypes = rendererTrackTypes;
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(SendDialogDismissListener listener) {
        listeners.add(listener);
    }

    // The event, audio, video renderer and video listeners hear the player's events too.
    public void setEventListener(SendDialogDismissListener listener) {
        eventListener = listener;
    }

    public void setAudioEventListener(SendDialogDismissListener listener) {
        audioEventListener = listener;
    }

    public void setVideoRendererListener(SendDialogDismissListener listener) {
        videoRendererListener = listener;
    }

    public void setVideoEventListener(SendDialogDismissListener listener) {
        videoEventListener = listener;
    }

    private Set<SendDialogDismissListener> allListeners() {
        Set<SendDialogDismissListener> all = new LinkedHashSet<>(listeners);
        for (SendDialogDismissListener listener : new SendDialogDismissListener[]{eventListener, audioEventListener,
                videoRendererListener, videoEventListener}) {
            if (listener != null) all.add(listener);
        }
        return all;
    }

    // Renderer listeners: no media is rendered, so they are only kept.
    public void addVideoListener(VideoEventListener listener) {
        rendererListeners.add(listener);
    }

    public void addAudioListener(AudioEventListener listener) {
        rendererListeners.add(listener);
    }

    public void addMetadataListener(MetadataEventListener listener) {
        rendererListeners.add(listener);
    }

    public void addTextListener(TextEventListener listener) {
        rendererListeners.add(listener);
    }

    public void setVideoListener(VideoEventListener listener) {
        rendererListeners.add(listener);
    }

    public void setAudioListener(AudioEventListener listener) {
        rendererListeners.add(listener);
    }

    public void setMetadataListener(MetadataOutputListener listener) {
        rendererListeners.add(listener);
    }

    public void setTextListener(TextOutputListener listener) {
        rendererListeners.add(listener);
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /** The player's methods under the obfuscated names some screens call them by. */
    public void a(float volume) {
        setVolume(volume);
    }

    public void a(boolean playWhenReady) {
        setPlayWhenReady(playWhenReady);
    }

    public void a(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    public long m() {
        return getCurrentPosition();
    }

    public int k() {
        return getCurrentWindowIndex();
    }

    public boolean q() {
        return isCurrentWindowSeekable();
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
        for (SendDialogDismissListener listener : allListeners()) listener.onPositionDiscontinuity();
        for (SendDialogDismissListener listener : allListeners()) listener.onSeekProcessed();
    }

    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        positionBaseMs = SystemClock.elapsedRealtime();
        setState(STATE_BUFFERING);
        for (SendDialogDismissListener listener : allListeners()) listener.onLoadingChanged(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ImageCache.this.mediaSource != mediaSource) return;
                for (SendDialogDismissListener listener : allListeners()) {
                    listener.onTimelineChanged(new PlayerTimeline(1), null);
                    listener.onTimelineChanged(new PlaybackTimeline(1), null);
                }
                for (SendDialogDismissListener listener : allListeners()) listener.onLoadingChanged(false);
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
        for (SendDialogDismissListener listener : allListeners()) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
            listener.onPlaybackAction(playWhenReady, playbackState);
        }
    }
}
