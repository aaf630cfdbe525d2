/*
 * A future for an AsyncTaskEx whose done() turns the outcome into a handler message: message 1
 * with the result after a normal finish, and message 3 with no result after cancellation. An
 * exception from doInBackground is rethrown as a RuntimeException, and no message is posted.
 */
package unnamed;

import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class TaskFutureTask extends FutureTask {
    final AsyncTaskEx task;

    TaskFutureTask(AsyncTaskEx task, Callable callable) {
        super(callable);
        this.task = task;
    }

    @Override
    protected final void done() {
        Object result = null;

        Message message;
        try {
            // done() runs after completion, so get() returns or throws at once; an interrupt is
            // only logged, and message 1 then goes out with a null result.
            result = this.get();
        } catch (InterruptedException e) {
            Log.w("AsyncTaskEx", e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            message = AsyncTaskEx.handler.obtainMessage(3, new MessageArgs(task, null));
            message.sendToTarget();
            new StringBuilder("done()-- end ").append(message);
            return;
        } catch (Throwable e) {
            throw new RuntimeException("An error occured while executing doInBackground()", e);
        }

        message = AsyncTaskEx.handler.obtainMessage(1, new MessageArgs(task, result));
        message.sendToTarget();
    }
}
