/*
 * A Folder with an HTML-unescaped title and a Drawable icon slot for display.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.ms.engage.utils.Utility;

public final class ThumbnailItem extends Folder {

    public Drawable icon;

    public ThumbnailItem(String id, String title) {
        super(id, Utility.unescapeHtml(title));
    }

    private static void copyFields(FileItem target, FileItem source) {
        ((ChatMessage) target).copyFrom((ChatMessage) source);
    }
}
