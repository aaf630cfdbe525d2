/*
 * A BaseAdapter that answers every query by forwarding it to the wrapped ListAdapter, so rows,
 * ids, view types and enabled states are all the inner adapter's. The constructor registers an
 * AdapterObserver on the inner adapter, so its change and invalidation notices are re-sent to
 * observers of this wrapper.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public final class ListAdapterWrapper extends BaseAdapter {
    private ListAdapter adapter = null;

    private ListAdapterWrapper(ListAdapter listAdapter) {
        this.adapter = listAdapter;
        // A null adapter throws here, so the wrapper cannot be built without one.
        adapter.registerDataSetObserver(new AdapterObserver(this));
    }

    @Override
    public final Object getItem(int position) {
        return this.adapter.getItem(position);
    }

    @Override
    public final int getCount() {
        return this.adapter.getCount();
    }

    @Override
    public final int getViewTypeCount() {
        return this.adapter.getViewTypeCount();
    }

    @Override
    public final int getItemViewType(int position) {
        return this.adapter.getItemViewType(position);
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return this.adapter.areAllItemsEnabled();
    }

    @Override
    public final boolean isEnabled(int position) {
        return this.adapter.isEnabled(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed through unchanged, so view recycling works as it does in the inner
        // adapter, matched by the forwarded view types.
        return this.adapter.getView(position, convertView, parent);
    }

    @Override
    public final long getItemId(int position) {
        return this.adapter.getItemId(position);
    }

    private ListAdapter getAdapter() { return adapter; }
}
