/*
 * Runs on the main thread to start one queued image request. It cancels any load for a different
 * url already bound to the view, shows the placeholder wrapped in an AsyncDrawable tied to a new
 * load task, and starts that task with the request's url, target, callback and placeholder.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

import com.ms.engage.EngageApp;

final class ImageDisplayTask implements Runnable {
    final ImageLoader loader;
    final ImageRequest2 request;

    ImageDisplayTask(ImageLoader loader, ImageRequest2 r) {
        this.loader = loader;
        this.request = r;
    }


    @Override
    public final void run() {
        // Goes ahead when the view has no task, or its task loads a different non-null url (that
        // task is cancelled first). A same-url task is left to finish.
        if (ImageLoader.cancelPreviousTask(request.url, request.imageView)) {
            loader.currentTask = new ImageLoadTask(loader, request.imageView);

            final AsyncDrawable asyncDrawable = new AsyncDrawable(EngageApp.instance.get().getResources(),
                    ((BitmapDrawable) request.placeholder).getBitmap(), loader.currentTask);

            if (request != null && request.imageView != null) {
                request.imageView.setImageDrawable(asyncDrawable);
                loader.currentTask.execute(request.url, request.loadTarget,
                        request.callback, request.placeholder);
            } else {
                if (request != null)
                    ImageLoader.viewByUrl.remove(request.url);
                synchronized (loader.lock) {
                    ImageLoader.queue.remove();
                    loader.current = null;
                }
            }
        }
    }
}
