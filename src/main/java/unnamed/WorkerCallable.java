/*
 * The Callable run by the AsyncTaskEx future: it lowers the pool thread to the lowest priority,
 * then runs doInBackground with the params that execute stored.
 */
package unnamed;

final class WorkerCallable extends AsyncTaskBase {
    final AsyncTaskEx task;

    WorkerCallable(AsyncTaskEx task) {
        super((byte) 0);
        this.task = task;
    }

    @Override
    public final Object call() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
        return task.doInBackground(params);
    }
}
