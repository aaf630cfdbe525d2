// Stand-in for the reactive library's I/O scheduler (RxJava's Schedulers.io(), renamed
// `unnamed.IoScheduler` by the first commit; not served): a pool of background daemon threads.
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class IoScheduler implements Schedulers.Scheduler {

    private static final IoScheduler INSTANCE = new IoScheduler();

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "IoScheduler-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private IoScheduler() {
    }

    public static IoScheduler get() {
        return INSTANCE;
    }

    public static IoScheduler b() {
        return INSTANCE;
    }

    public static IoScheduler io() {
        return INSTANCE;
    }

    @Override
    public void schedule(Runnable task, long delay, TimeUnit unit) {
        executor.schedule(task, delay, unit);
    }
}
