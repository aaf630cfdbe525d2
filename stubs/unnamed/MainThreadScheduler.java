// Stand-in for the reactive library's main-thread scheduler (RxAndroid's
// AndroidSchedulers.mainThread(), renamed `unnamed.MainThreadScheduler` by the first commit; not
// served): posts to the main looper.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public final class MainThreadScheduler implements Schedulers.Scheduler {

    private static MainThreadScheduler instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadScheduler() {
    }

    public static synchronized MainThreadScheduler get() {
        if (instance == null)
            instance = new MainThreadScheduler();
        return instance;
    }

    @Override
    public void schedule(Runnable task, long delay, TimeUnit unit) {
        handler.postDelayed(task, unit.toMillis(delay));
    }
}
