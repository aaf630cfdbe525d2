// Stand-in for toro's ExoPlayerViewHelper (not served): gives one ToroPlayer of a Container a
// player for its uri, shown in the ToroPlayer's player view, and saves and restores where it was.
package im.ene.toro.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.util.concurrent.CopyOnWriteArraySet;

public class ExoPlayerViewHelper {

    private final Container container;
    private final ToroPlayer playable;
    private final Uri uri;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private SimpleExoPlayer player;
    private PlaybackInfo playbackState = new PlaybackInfo();

    public ExoPlayerViewHelper(Container container, ToroPlayer playable, Uri uri) {
        this.container = container;
        this.playable = playable;
        this.uri = uri;
    }

    public void addEventListener(Player.EventListener listener) {
        listeners.add(listener);
        if (player != null) player.addListener(listener);
    }

    public void addListener(Player.EventListener listener) {
        addEventListener(listener);
    }

    /** Creates the player if needed, prepares the uri and resumes from the state. */
    public void initialize(PlaybackInfo state) {
        if (state != null) playbackState = state;
        if (player == null) {
            Context context = container.getContext();
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context, null, 0),
                    new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())),
                    new DefaultLoadControl(new DefaultAllocator(true), 15000, 30000, 2500L));
            for (Player.EventListener listener : listeners) player.addListener(listener);
            View playerView = playable.getPlayerView();
            if (playerView instanceof SimpleExoPlayerView) ((SimpleExoPlayerView) playerView).setPlayer(player);
        }
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(container.getContext(), null,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(container.getContext(), "VideoPlayer"), null));
        MediaSource source;
        switch (Util.inferContentType(uri)) {
            case 0:
                source = new DashMediaSource(uri, dataSourceFactory, new DefaultDashChunkSource.Factory(dataSourceFactory), null, null);
                break;
            case 1:
                source = new SsMediaSource(uri, dataSourceFactory, new DefaultSsChunkSource.Factory(dataSourceFactory), null, null);
                break;
            case 2:
                source = new HlsMediaSource(uri, dataSourceFactory, null, null);
                break;
            default:
                source = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
                break;
        }
        boolean resume = playbackState.getResumePosition() > 0;
        if (resume) player.seekTo(playbackState.getPosition(), playbackState.getResumePosition());
        player.prepare(source, !resume, false);
    }

    public void setPlaybackState(PlaybackInfo state) {
        initialize(state);
    }

    public PlaybackInfo getPlaybackState() {
        if (player != null) {
            PlaybackInfo state = new PlaybackInfo();
            state.setPosition(player.getCurrentWindowIndex());
            state.setResumePosition(player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition()) : 0);
            playbackState = state;
        }
        return playbackState;
    }

    public void play() {
        if (player != null) player.setPlayWhenReady(true);
    }

    public void pause() {
        if (player != null) player.setPlayWhenReady(false);
    }

    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    public void release() {
        if (player != null) {
            getPlaybackState();
            View playerView = playable.getPlayerView();
            if (playerView instanceof SimpleExoPlayerView) ((SimpleExoPlayerView) playerView).setPlayer(null);
            player.release();
            player = null;
            for (Player.EventListener listener : listeners) listener.onPlayerReleased();
        }
    }
}
