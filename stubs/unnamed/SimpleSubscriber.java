// Stand-in for the reactive library's disposable observer (RxJava's DisposableObserver, renamed
// `unnamed.SimpleSubscriber` by the first commit; not served). Subclasses name the completion
// callback onComplete or onCompleted; both are called.
package unnamed;

public abstract class SimpleSubscriber<T> implements DisposableBag.Disposable {

    private volatile boolean disposed;

    public abstract void onNext(T value);

    public abstract void onError(Throwable error);

    public void onComplete() {
        onCompleted();
    }

    public void onCompleted() {
    }

    @Override
    public final void dispose() {
        disposed = true;
    }

    @Override
    public final boolean isDisposed() {
        return disposed;
    }
}
