// Stand-in for the media player library's player event listener (Player.EventListener, renamed
// `unnamed.SendAttachmentsTask` by the first commit; not served); its callbacks are SendDialogDismissListener's.
package unnamed;

public interface SendAttachmentsTask extends SendDialogDismissListener {
}
