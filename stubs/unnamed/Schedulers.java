// Stand-in for the reactive library's schedulers (RxJava/RxAndroid, renamed `unnamed.Schedulers` by
// the first commit; not served): the scheduler type, and the main-thread scheduler.
package unnamed;

import java.util.concurrent.TimeUnit;

public final class Schedulers {

    private Schedulers() {
    }

    /** Runs tasks on its thread(s), after the given delay. */
    public interface Scheduler {
        void schedule(Runnable task, long delay, TimeUnit unit);
    }

    public static Scheduler mainThread() {
        return MainThreadScheduler.get();
    }
}
