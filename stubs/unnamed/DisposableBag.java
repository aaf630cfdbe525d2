// Stand-in for the reactive library's composite disposable (RxJava's CompositeDisposable, renamed
// `unnamed.DisposableBag` by the first commit; not served): keeps the screen's subscriptions.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class DisposableBag {

    /** A subscription that can be cancelled. */
    public interface Disposable {
        void dispose();

        boolean isDisposed();
    }

    private final List<Disposable> disposables = new ArrayList<>();

    public boolean add(Disposable disposable) {
        synchronized (disposables) {
            return disposables.add(disposable);
        }
    }

    /** Disposes the subscriptions held so far and forgets them; the bag stays usable. */
    public void clear() {
        synchronized (disposables) {
            for (Disposable disposable : disposables)
                disposable.dispose();
            disposables.clear();
        }
    }

    public boolean a(Disposable disposable) {
        return add(disposable);
    }
}
