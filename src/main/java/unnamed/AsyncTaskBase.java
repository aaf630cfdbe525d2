package unnamed;

import java.util.concurrent.Callable;

// A Callable that also stores the task parameters.
abstract class AsyncTaskBase<Params, Result> implements Callable<Result> {
    Params[] params;

    private AsyncTaskBase() {
    }

    AsyncTaskBase(byte unused) {
        this();
    }
}
