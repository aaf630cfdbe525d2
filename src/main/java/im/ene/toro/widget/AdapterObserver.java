/*
 * Relays changes in a RecyclerView adapter's data to the owning Container. setAdapter moves this
 * observer's registration from the old adapter to the new one. Each callback calls
 * container.onDataSetChanged: a whole-set change passes true, and every ranged insert, remove,
 * move or change passes false.
 */
package im.ene.toro.widget;

import android.support.v7.widget.RecyclerView;

/**
 * A {@link RecyclerView.Adapter} observer that is being used to
 * keep track of {@link RecyclerView.Adapter} changes in our
 * {@link Container}.
 */
final class AdapterObserver extends RecyclerView.AdapterDataObserver {

  private RecyclerView.Adapter adapter;

  final Container container;

  private AdapterObserver(Container container) {
    this.container = container;
  }

  // Package-visible entry point used by the owning Container.
  AdapterObserver(Container container, byte unused) {
    this(container);
  }

  final void setAdapter(RecyclerView.Adapter adapter) {
    // Returning early for the same adapter, null included, avoids registering twice with one
    // adapter, which the adapter's observable rejects with an exception.
    if (this.adapter == adapter) return;
    if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(this);
    this.adapter = adapter;
    if (this.adapter != null) this.adapter.registerAdapterDataObserver(this);
  }

  @Override public final void onChanged() {
    container.onDataSetChanged(true);
  }

  @Override public final void onItemRangeChanged(int positionStart, int itemCount) {
    // Positions and counts are ignored, so any ranged change is reported the same way.
    container.onDataSetChanged(false);
  }

  @Override public final void onItemRangeInserted(int positionStart, int itemCount) {
    container.onDataSetChanged(false);
  }

  @Override public final void onItemRangeRemoved(int positionStart, int itemCount) {
    container.onDataSetChanged(false);
  }

  @Override public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
    container.onDataSetChanged(false);
  }
}
