// Stand-in for the media player library's analytics listener (ExoPlayer 2's AnalyticsListener, renamed `unnamed.ShareMessagesTask` by the
// first commit; not served).
package unnamed;

public interface ShareMessagesTask {
}
