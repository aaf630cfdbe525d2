/*
 * Live search for the documents list. On each text change it rebuilds the adapter's items from the
 * cached current folder and filters them by the trimmed query. Only onTextChanged does any work;
 * the other two callbacks are empty.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.ms.engage.R;

import java.util.Vector;

import unnamed.BaseItem;
import unnamed.DocumentCache;
import unnamed.FolderItem;

final class DocsSearchTextWatcher implements TextWatcher {
    final DocsListActivity activity;

    DocsSearchTextWatcher(DocsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && this.activity.adapter != null) {
            this.activity.setLoading(true);
            ((TextView) this.activity.findViewById(R.id.lV)).setText(this.activity.emptyMessage);
            // The folder is looked up in itemsById first and then in queuedItems. An entry that is
            // not a FolderItem fails the cast, and a missing entry leaves the adapter unchanged.
            BaseItem baseItem = DocumentCache.itemsById.get(this.activity.currentFolderId);
            if (baseItem == null) {
                baseItem = (BaseItem) DocumentCache.queuedItems.lookup(this.activity.currentFolderId);
            }
            FolderItem folder = (FolderItem) baseItem;
            Vector<BaseItem> items = new Vector<>();
            if (folder != null) {
                // The offline folder lists the pending files. Its own item list is cleared, so the
                // later addAll of folder.items adds nothing.
                if (this.activity.currentFolderId.equalsIgnoreCase("Offline Files")) {
                    items.addAll(DocumentCache.pendingFiles);
                    folder.items.clear();
                } else if (DocsBaseActivity.isBusy) {
                    items.addAll(folder.parents);
                } else {
                    items.addAll(folder.subfolders);
                }
                // The adapter is updated only when items is non-null. For example, the query " doc
                // " filters on "doc".
                if (folder.items != null) {
                    items.addAll(folder.items);
                    this.activity.adapter.setItems(items);
                    this.activity.adapter.setShowFooter(false);
                    this.activity.adapter.getFilter().filter(s.toString().trim());
                }
            }
        }
    }
}
