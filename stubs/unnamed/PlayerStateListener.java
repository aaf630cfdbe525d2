// Stand-in for the media player library's player event listener (Player.EventListener, renamed
// `unnamed.PlayerStateListener` by the first commit; not served); its callbacks are SendDialogDismissListener's.
package unnamed;

public interface PlayerStateListener extends SendDialogDismissListener {
}
