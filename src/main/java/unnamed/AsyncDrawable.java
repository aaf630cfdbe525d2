/*
 * Bitmap drawable that also holds a weak reference to the image load task filling its view, so a
 * later request for that view can find and cancel the task.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class AsyncDrawable extends BitmapDrawable {
    private final WeakReference<ImageLoadTask> taskRef;

    public AsyncDrawable(Resources res, Bitmap bitmap,
                         ImageLoadTask task) {
        super(res, bitmap);
        taskRef = new WeakReference<ImageLoadTask>(task);
    }

    public final ImageLoadTask getTask() {
        return taskRef.get();
    }
}
