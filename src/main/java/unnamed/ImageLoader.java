/*
 * Loads images into ImageViews in the background through a shared request queue and one worker
 * thread. showImage either decodes a cached file at once, or shows the placeholder, enqueues a
 * request, records the view by url and starts the worker if it is not running. The worker peeks at
 * the queue head and posts an ImageDisplayTask to the main thread for each new url; that task
 * starts the actual load. The worker stops once the queue is empty. The tables and queue are
 * static and shared by every instance; current and currentTask belong to one instance, and current
 * is guarded by lock.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;

import java.io.File;
import java.security.MessageDigest;
import java.util.Hashtable;

/**
 * <p>
 * ChatImageLoader class for loading images asynchronously.
 * </p>
 *
 * @see java.lang.Runnable
 */


public final class ImageLoader implements Runnable {

    static long lastCleanup = 0L;
    /**
     * Maps an image url to the path of its cached file. A url found here is decoded from disk
     * instead of being queued, as long as the file still exists.
     */
    public static Hashtable<String, String> pathByUrl = new Hashtable<String, String>();
    /**
     * Maps a url to the view it was last queued for, so asking again for the same url on the same
     * view does not enqueue it twice.
     */
    static Hashtable<String, ImageView> viewByUrl = new Hashtable<String, ImageView>();
    static ImageLoadQueue queue = new ImageLoadQueue();
    private Thread thread;
    private volatile boolean running;
    /**
     * Request whose display task the worker posted most recently. It is read and written under
     * lock.
     */
    ImageRequest2 current;

    Object lock = new Object();
    ImageLoadTask currentTask = null;

    /**
     * Display tasks are posted to the main looper because views may only be changed on the UI
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * <p>
     * Creates a new ImageLoader with empty caches and queue.
     * </p>
     */
    public ImageLoader() {
        // These fields are static, so constructing another loader replaces the tables and queue
        // that earlier instances see, dropping their pending requests.
        ImageLoader.pathByUrl = new Hashtable<String, String>();
        ImageLoader.viewByUrl = new Hashtable<String, ImageView>();
        lock = new Object();
        ImageLoader.queue = new ImageLoadQueue();
    }

    /**
     * Stops loading: it nulls both static tables, clears the queue, ends the worker loop,
     * interrupts the thread and cancels the running load task. On the next call, showImage
     * recreates viewByUrl, and a null pathByUrl sends every url down the queueing branch.
     */
    public final void clearAll() {
        ImageLoader.pathByUrl = null;
        ImageLoader.viewByUrl = null;
        synchronized (lock) {
            current = null;
        }
        running = false;
        if (ImageLoader.queue != null) {
            ImageLoader.queue.clear();
        }
        if (thread != null)
            thread.interrupt();
        if (currentTask != null && !currentTask.isCancelled()) {
            currentTask.cancel(true);
        }
    }

    private Drawable setImage(ImageView view, String url, Drawable placeholder) {
        return showImage(view, url, placeholder);
    }

    /**
     * Shows the cached image for the url, or the placeholder while the image is queued for loading.
     *
     * @return the placeholder when the url is empty, otherwise null
     */
    private Drawable showImage(
            ImageView imageView,
            String url,
            Drawable placeholder) {

        // clearAll may have nulled this table, so it is recreated before the lookups below use it.
        if (ImageLoader.viewByUrl == null) {
            ImageLoader.viewByUrl = new Hashtable<String, ImageView>();
        }

        // A null or blank url shows the placeholder and returns it. All other paths return null.
        if (url == null || (url != null && url.trim().length() == 0)) {
            imageView.setImageDrawable(placeholder);
            return placeholder;
        }

        // A url with no recorded cache path is queued for download.
        if (pathByUrl == null
                || (url == null ? false : !pathByUrl.containsKey(url))) {
            // The request is enqueued unless the same url is already recorded for this same view.
            // The same url on a different view is queued again, and viewByUrl then points at the
            // newer view.
            if (ImageLoader.viewByUrl == null
                    || (url == null ? false : !ImageLoader.viewByUrl
                    .containsKey(url))
                    || (url != null && ImageLoader.viewByUrl.containsKey(url) && ImageLoader.viewByUrl
                    .get(url) != imageView)) {
                ImageRequest2 r = new ImageRequest2(url);
                r.imageView = imageView;
                r.loadTarget = null;
                r.callback = null;
                r.placeholder = placeholder;

                r.imageView.setImageDrawable(placeholder);

                queue.add(r);

                if (ImageLoader.viewByUrl != null && url != null)
                    ImageLoader.viewByUrl.put(url, imageView);

                // Starts a worker thread only when none is marked running. The worker clears the
                // flag when it finds the queue empty.
                if (!running) {
                    running = true;
                    this.thread = new Thread(this);
                    this.thread.start();
                }
            }
        } else {
            String path = pathByUrl.get(url);
            Drawable drawable = null;

            // Existence is checked on a file named by a resource string plus the url's hash, while
            // decoding below uses the path stored in pathByUrl.
            boolean status = (new File(EngageApp.instance.get().getResources().getString(StringIds.bgc) + ImageLoader.hashKey(url))).exists();

            if (status) { // cached file exists
                try {
                    // createFromPath returns null if the file cannot be decoded; in that case the
                    // view keeps whatever it already shows.
                    drawable = Drawable.createFromPath(path);
                } catch (Throwable e) {
                    ErrorLogger.logError(e);
                }

                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
            } else if (ImageLoader.viewByUrl == null
                    || (url == null ? false : !ImageLoader.viewByUrl
                    .containsKey(url))
                    || (url != null && ImageLoader.viewByUrl.containsKey(url) && ImageLoader.viewByUrl
                    .get(url) != imageView)) {
                // The recorded cache file is gone, so the url is queued again under the same
                // duplicate rule used for unknown urls.
                ImageRequest2 r = new ImageRequest2(url);
                r.imageView = imageView;
                r.loadTarget = null;
                r.callback = null;
                r.placeholder = placeholder;

                r.imageView.setImageDrawable(placeholder); // sets image by
                // default

                queue.add(r);

                if (ImageLoader.viewByUrl != null && url != null)
                    ImageLoader.viewByUrl.put(url, imageView);
                if (!running) {
                    running = true;
                    this.thread = new Thread(this);
                    this.thread.start();
                }
            }
        }
        return null;
    }

    /**
     * Finds the task bound to a view through its AsyncDrawable. Returns null when the view shows
     * some other drawable or the weak reference has been cleared.
     */
    static ImageLoadTask getLoadingTask(ImageView view) {
        if (view != null) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }


    /**
     * Returns true when a new load should start for url. Example: a view whose task loads "a",
     * asked for "b", gets the "a" task cancelled and returns true. Asked for "a" again, it returns
     * false, and it also returns false when the old task's url is null.
     */
    public static boolean cancelPreviousTask(String url, ImageView view) {
        final ImageLoadTask task = getLoadingTask(view);

        if (task != null) {
            final String oldUrl = task.imageUrl;
            if (oldUrl == null
                    || oldUrl.equals(url)) {
                return false;
            }
            task.cancel(true);
        }
        return true;
    }

    /**
     * Stores a name-to-path record in the profile database. Any exception is swallowed, and the
     * database is closed in the finally block whether or not the insert succeeded.
     */
    static void saveToDb(String name, String path) {
        SQLiteDatabase database = null;
        try {
            database = new ProfileDbHelper(EngageApp.instance.get().getApplicationContext())
                    .getWritableDatabase();
            ImagePathTable.insertImagePath(database, path, name);
        } catch (Exception e) {

        } finally {
            if (database != null)
                database.close();
        }

    }


    @Override
    public final void run() {
        ImageRequest2 r;
        running = true;
        // The head is only peeked here, not removed, so the same request is seen on each pass
        // until it leaves the queue.
        while (running) {
            boolean willUpdate = false;
            synchronized (lock) {
                r = (ImageRequest2) queue.peek();
            }

            if (r != null) {
                ImageRequest2 c = null;
                synchronized (lock) {
                    c = current;
                }
                if (c != null) {
                    // A display is posted only when the head's url differs from the current one.
                    // Example: current "a" and head "a" means the loop sleeps 300 ms and checks
                    // again; head "b" makes "b" current and posts it.
                    willUpdate = c.url != null && !c.url.equals(r.url);
                } else {
                    willUpdate = true;
                }
                if (willUpdate) {
                    synchronized (lock) {
                        current = r;
                    }

                    mainHandler.post(new ImageDisplayTask(this, r));
                } else {
                    // wait while the current request is still being displayed
                    try {
                        Thread.sleep(300L);
                    } catch (Exception e) {
                    }
                }
            } else {
                // An empty queue ends the worker and clears current, so the next showImage call
                // starts a fresh thread.
                synchronized (lock) {
                    current = null;
                }
                running = false;
                break;
            }
        }

    }

    /**
     * Builds a cache file name from the MD5 digest of the url, appending each digest byte as hex
     * text. If the digest cannot be computed, the current time in milliseconds is used, which
     * gives a different name on each call.
     */
    protected static String hashKey(String uri) {
        String hash = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(uri.getBytes());
            byte[] digest = md5.digest();

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < digest.length; i++) {
                sb.append(Integer.toHexString(0xFF & digest[i]));
            }
            hash = sb.toString();
        } catch (Exception ex) {
            hash = "" + System.currentTimeMillis();
        }

        return hash;
    }

    private void resetState() {
        synchronized (lock) {
            current = null;
        }
        running = false;
        if (ImageLoader.queue != null) {
            ImageLoader.queue.clear();
        }
        if (thread != null)
            thread.interrupt();
        if (currentTask != null && !currentTask.isCancelled()) {
            currentTask.cancel(true);
        }
    }
}
