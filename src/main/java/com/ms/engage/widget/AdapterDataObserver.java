/*
 * Bridges adapter data notifications to the pinned-header list: both a content change and an
 * invalidation make the list run onAdapterDataChanged.
 */
package com.ms.engage.widget;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver {
   final PinnedHeaderExpandableListView listView;

   AdapterDataObserver(PinnedHeaderExpandableListView listView) {
      this.listView = listView;
   }

   @Override
   public final void onChanged() {
      this.listView.onAdapterDataChanged();
   }

   @Override
   public final void onInvalidated() {
      this.listView.onAdapterDataChanged();
   }
}
