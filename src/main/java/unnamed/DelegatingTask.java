/*
 * AsyncTaskEx whose background step hands its parameters to a BaseBus and returns null, so its
 * result message carries null.
 */
package unnamed;

final class DelegatingTask extends AsyncTaskEx {
    final BaseBus delegate;

    private DelegatingTask(BaseBus delegate) {
        super();
        this.delegate = delegate;
    }

    DelegatingTask(BaseBus delegate, byte ignored) {
        this(delegate);
    }

    private Void runDelegate(Object... params) {
        delegate.runInBackground(params);
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        delegate.runInBackground(params);
        return null;
    }
}
