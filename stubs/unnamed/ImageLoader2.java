// Stand-in for the image-loading library's image loader (Universal Image Loader's ImageLoader, renamed
// `unnamed.ImageLoader2` by the first commit; not served): shows images in their targets. Each
// request is decoded on a background thread by the configured decoder, kept in a memory cache when
// its options say so (downloads are kept on disk in the app's cache), and shown on the main thread
// unless the target has been given another uri since.
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.LruCache;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ImageLoader2 {

    /** Told how far a download is; not sent by this loader. */
    public interface ProgressListener {
        void onProgressUpdate(String imageUri, View view, int current, int total);
    }

    private static volatile ImageLoader2 instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageTarget, String> targetUris = new WeakHashMap<>();
    private ImageConfig config;
    private ExecutorService executor;
    private LruCache<String, Bitmap> memoryCache;

    private ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) instance = new ImageLoader2();
            }
        }
        return instance;
    }

    /** Takes the configuration the first time; later calls keep the first one. */
    public synchronized void init(ImageConfig config) {
        if (this.config != null) return;
        this.config = config;
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        final boolean lowPriority = config.lowPriorityThreads;
        executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (lowPriority) Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        runnable.run();
                    }
                }, "ImageLoader2");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void displayImage(String uri, ImageTarget target, DisplayOptions options, ImageListener listener) {
        displayImage(uri, target, options, listener, null);
    }

    public void displayImage(final String uri, final ImageTarget target, DisplayOptions displayOptions,
                             final ImageListener listener, ProgressListener progressListener) {
        if (config == null) throw new IllegalStateException("ImageLoader2 must be init with configuration before using");
        final DisplayOptions options = displayOptions != null ? displayOptions : config.defaultOptions;
        final ImageView view = target instanceof ImageViewTarget ? ((ImageViewTarget) target).getView() : null;
        synchronized (targetUris) {
            targetUris.put(target, uri);
        }
        if (target instanceof ImageViewTarget) ((ImageViewTarget) target).setUri(uri);
        final Size size = new Size(target.getWidth(), target.getHeight());
        final String key = config.singleSizeCache ? uri : uri + "_" + size.getWidth() + "x" + size.getHeight();
        Bitmap cached = options.cacheInMemory ? memoryCache.get(key) : null;
        if (cached != null) {
            target.setBitmap(cached);
            if (listener != null) listener.onLoadingComplete(uri, view, cached);
            return;
        }
        if (view != null) {
            if (options.placeholderRes != 0) view.setImageResource(options.placeholderRes);
            else if (options.resetViewBeforeLoading) view.setImageDrawable(null);
        }
        final File cacheFile = new File(config.context.getCacheDir(), "images/" + config.fileNames.generate(uri));
        cacheFile.getParentFile().mkdirs();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isCurrent(target, uri)) return;
                target.setThread(Thread.currentThread());
                final Bitmap bitmap = config.decoder.decode(new DecodeRequest(key, uri, size, options, cacheFile));
                target.setThread(null);
                if (bitmap != null && options.cacheInMemory) memoryCache.put(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null || !isCurrent(target, uri)) return;
                        target.setBitmap(bitmap);
                        if (listener != null) listener.onLoadingComplete(uri, view, bitmap);
                    }
                });
            }
        });
    }

    private boolean isCurrent(ImageTarget target, String uri) {
        synchronized (targetUris) {
            return uri.equals(targetUris.get(target));
        }
    }

    /** Drops the requests waiting for their turn. */
    public void stop() {
        synchronized (targetUris) {
            targetUris.clear();
        }
    }

    /** Stops and forgets the configuration; init must be called again. */
    public synchronized void destroy() {
        stop();
        if (executor != null) executor.shutdownNow();
        executor = null;
        if (memoryCache != null) memoryCache.evictAll();
        config = null;
    }
}
