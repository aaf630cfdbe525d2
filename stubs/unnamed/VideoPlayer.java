// Stand-in for the media player library's player interface (ExoPlayer, renamed
// `unnamed.VideoPlayer` by the first commit; not served): what ImageCache answers about
// its position.
package unnamed;

public interface VideoPlayer {
    int getCurrentWindowIndex();

    boolean isCurrentWindowSeekable();

    long getCurrentPosition();
}
