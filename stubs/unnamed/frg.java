// Stand-in for the reactive library's disposable observer (RxJava's DisposableObserver under its
// obfuscated name `unnamed.frg`): a_ takes each value, a(Throwable) the error, z_ the completion.
package unnamed;

public abstract class frg extends SimpleSubscriber<Object> {

    public abstract void a_(Object value);

    public abstract void a(Throwable error);

    public abstract void z_();

    @Override
    public final void onNext(Object value) {
        a_(value);
    }

    @Override
    public final void onError(Throwable error) {
        a(error);
    }

    @Override
    public final void onComplete() {
        z_();
    }
}
