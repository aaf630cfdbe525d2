package unnamed;

import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.view.inputmethod.EditorInfo;

/**
 * Tells the keyboard which content types a text field accepts.
 */
public final class InputMimeFilter {

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] mimeTypes) {
        EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes);
    }
}
