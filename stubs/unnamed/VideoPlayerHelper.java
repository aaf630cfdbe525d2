// Stand-in for the list-video library's player helper (toro's ExoPlayerViewHelper, renamed
// `unnamed.VideoPlayerHelper` by the first commit; not served): gives one Playable of a Container
// a player for its uri, shown in the Playable's player view, and saves and restores where it was.
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import im.ene.toro.widget.Container;

import java.util.concurrent.CopyOnWriteArraySet;

public class VideoPlayerHelper {

    private final Container container;
    private final Playable playable;
    private final Uri uri;
    private final CopyOnWriteArraySet<SendDialogDismissListener> listeners = new CopyOnWriteArraySet<>();
    private ImageCache player;
    private PlaybackState playbackState = new PlaybackState();

    public VideoPlayerHelper(Container container, Playable playable, Uri uri) {
        this.container = container;
        this.playable = playable;
        this.uri = uri;
    }

    public void addEventListener(SendDialogDismissListener listener) {
        listeners.add(listener);
        if (player != null) player.addListener(listener);
    }

    public void addListener(SendDialogDismissListener listener) {
        addEventListener(listener);
    }

    /** Creates the player if needed, prepares the uri and resumes from the state. */
    public void initialize(PlaybackState state) {
        if (state != null) playbackState = state;
        if (player == null) {
            Context context = container.getContext();
            player = ExoPlayerFactory.a(new RendererFactory(context, null, 0),
                    new DefaultTrackSelector(new AdaptiveSelectionFactory(new EmptyHolderFactory())),
                    new LoadControlConfig(new bah(true), 15000, 30000, 2500L));
            for (SendDialogDismissListener listener : listeners) player.addListener(listener);
            View playerView = playable.getPlayerView();
            if (playerView instanceof SimpleExoPlayerView) ((SimpleExoPlayerView) playerView).setPlayer(player);
        }
        AudioWaveTask dataSourceFactory = new ImageRequestFactory(container.getContext(), null,
                new OkHttpNetworkFetcher(FrescoSupport.getUserAgent(container.getContext(), "VideoPlayer"), null));
        MediaSource source;
        switch (PlaybackUtil.getContentType(uri)) {
            case 0:
                source = new PrimaryFeedFragment(uri, dataSourceFactory, new DataSourceFactoryWrapper(dataSourceFactory), null, null);
                break;
            case 1:
                source = new avs(uri, dataSourceFactory, new ChunkSourceFactory(dataSourceFactory), null, null);
                break;
            case 2:
                source = new HlsMediaSource(uri, dataSourceFactory, null, null);
                break;
            default:
                source = new aqo(uri, dataSourceFactory, new aho(), null, null);
                break;
        }
        boolean resume = playbackState.resumeTimeMs > 0;
        if (resume) player.seekTo(playbackState.getPosition(), playbackState.resumeTimeMs);
        player.prepare(source, !resume, false);
    }

    public void setPlaybackState(PlaybackState state) {
        initialize(state);
    }

    public PlaybackState getPlaybackState() {
        if (player != null) {
            PlaybackState state = new PlaybackState();
            state.setPosition(player.getCurrentWindowIndex());
            state.resumeTimeMs = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition()) : 0;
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
            for (SendDialogDismissListener listener : listeners) listener.onPlayerReleased();
        }
    }
}
