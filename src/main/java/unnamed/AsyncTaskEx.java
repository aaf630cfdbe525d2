/*
 * Runs doInBackground once on a shared thread pool and reports the result and cancellation, and
 * sends progress, as messages to one handler shared by all tasks. The constructor wraps the task
 * in a WorkerCallable, which runs doInBackground, inside a TaskFutureTask whose done() posts the
 * outcome. status moves from FadingModes.FIRST_VALUE to SECOND_VALUE in execute, and to
 * THIRD_VALUE when the result message calls markFinished, so each instance can be executed only
 * once. The pool and its queue are static and shared by every task.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AsyncTaskEx<Params, Progress, Result> {
	private static final String tag = "AsyncTaskEx";
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 10;
    private static final int KEEP_ALIVE_SECONDS = 10;
    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;
    private static final int MESSAGE_POST_CANCEL = 3;
    private static final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue();
    private static final ThreadFactory threadFactory = new TaskThreadFactory();
    /**
     * Tasks beyond the five core threads wait in the unbounded workQueue; idle threads above the
     * core count are kept for ten seconds.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 10, 10L, TimeUnit.SECONDS, workQueue, threadFactory);
    static final MessageHandler handler = new MessageHandler((byte) 0);
    volatile int status;
    private final AsyncTaskBase<Params, Result> worker;
    private final FutureTask<Result> future;

    protected abstract Result doInBackground(Params... params);

    protected static void onPreExecute() {
    }

    protected static void onPostExecute() {
    }

    protected static void onProgressUpdate() {
    }

    protected static void onCancelled() {
    }

    /** The result message (1): the task finishes with its result, and cannot be executed again. */
    static void access$2600(AsyncTaskEx task, Object result) {
        onPostExecute();
        task.markFinished();
    }

    private static void onInit() {
    }

    private static void onRelease() {
    }

    public AsyncTaskEx() {
        this.status = FadingModes.FIRST_VALUE;
        this.worker = new WorkerCallable(this);
        this.future = new TaskFutureTask(this, this.worker);
    }

    /**
     * Drops tasks that are queued but not yet started; their futures never run, so no result or
     * cancel message is posted for them.
     */
    private static void clearQueue() {
        workQueue.clear();
    }

    private int getStatus() {
        return this.status;
    }

    private boolean isCancelled() {
        return this.future.isCancelled();
    }

    private boolean cancel(boolean mayInterruptIfRunning) {
        return this.future.cancel(mayInterruptIfRunning);
    }

    private Result get() throws InterruptedException, ExecutionException {
        return this.future.get();
    }

    private Result getWithTimeout(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.future.get(timeout, unit);
    }

    public final AsyncTaskEx<Params, Progress, Result> execute (Params... params){
        // A second execute throws: SECOND_VALUE is set just below, and THIRD_VALUE is set by
        // markFinished once the result message is handled.
        if (status != FadingModes.FIRST_VALUE) {
            switch (status) {
                case FadingModes.SECOND_VALUE:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FadingModes.THIRD_VALUE:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        status = FadingModes.SECOND_VALUE;
        // params must be set before the future goes to the executor, because WorkerCallable.call
        // reads them on a pool thread.
        worker.params = params;
        executor.execute(future);
        return this;
    }

    private void publishProgress (Progress... values){
        // Posts message 2, the MESSAGE_POST_PROGRESS code, carrying this task and the values, and
        // returns without waiting.
        handler.obtainMessage(2, new MessageArgs(this, values)).sendToTarget();
    }

    private void markFinished () {
         status = FadingModes.THIRD_VALUE;
    }
}
