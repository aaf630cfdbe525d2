/*
 * Toggles a document item's selection in DocumentCache.itemIndex, keyed by item id. It checks the
 * row's box when it adds the item and unchecks it when it removes it; whether the id is in the map
 * decides which, not the box's own state.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.BaseItem;
import unnamed.DocumentCache;

final class SelectionClickListener implements View.OnClickListener {
    final FileViewHolder holder;
    final BaseItem item;
    final DocumentAdapter owner;

    SelectionClickListener(final DocumentAdapter owner, final BaseItem item, final FileViewHolder holder) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View v) {
        if (!DocumentCache.itemIndex.containsKey((item.id))) {
            holder.checkBox.setChecked(true);
            DocumentCache.itemIndex.put(item.id, item);
        } else {
            holder.checkBox.setChecked(false);
            DocumentCache.itemIndex.remove(item.id);
        }

    }
}
