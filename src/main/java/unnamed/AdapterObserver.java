/*
 * Passes the wrapped adapter's change and invalidation callbacks on to its ListAdapterWrapper,
 * which then notifies its own observers.
 */
package unnamed;

import android.database.DataSetObserver;

final class AdapterObserver extends DataSetObserver {
    final ListAdapterWrapper owner;

    AdapterObserver(ListAdapterWrapper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        this.owner.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        this.owner.notifyDataSetInvalidated();
    }
}
