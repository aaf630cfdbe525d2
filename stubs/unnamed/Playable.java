// Stand-in for the list-video library's player interface (toro's ToroPlayer, renamed
// `unnamed.Playable` by the first commit; not served): a list item that im.ene.toro.widget.Container
// prepares, plays, pauses and releases.
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import im.ene.toro.widget.Container;

public interface Playable {

    @NonNull
    View getPlayerView();

    @NonNull
    PlaybackState getPlaybackState();

    void initialize(@NonNull Container container, @Nullable PlaybackState playbackState);

    void play();

    void pause();

    boolean isPlaying();

    void release();

    boolean wantsToPlay();

    int getPlayerOrder();

    void onSettled();
}
