package unnamed;

import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * Wraps a text field's input connection so that content a keyboard commits (an image, a GIF) goes
 * to a listener, which says whether it took it.
 */
public final class ContentCommitter {

    /** Set in the flags when the keyboard grants read access to the committed content. */
    public static final int FLAG_GRANT_READ_URI_PERMISSION = InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;

    public interface CommitListener {
        boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags);
    }

    public static InputConnection createWrapper(InputConnection ic, EditorInfo editorInfo, final CommitListener listener) {
        return InputConnectionCompat.createWrapper(ic, editorInfo,
                (inputContentInfo, flags, opts) -> listener.onCommitContent(inputContentInfo, flags));
    }
}
