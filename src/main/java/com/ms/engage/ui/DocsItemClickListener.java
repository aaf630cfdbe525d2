/*
 * Handles taps in the documents popup list by matching each row's tag, a string resource id,
 * against known labels. Two rows close the sort popup, then either broadcast a shortcut intent or
 * open sorting. Three rows close the item options dialog and then act on the stored item.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.R;

import unnamed.DocumentCache;
import unnamed.DocumentItem;

final class DocsItemClickListener implements AdapterView.OnItemClickListener {
    final DocsBaseActivity activity;
    /**
     * The item that the option rows act on. When it is null, those rows only close the dialog.
     */
    DocumentItem item;

    DocsItemClickListener(DocsBaseActivity activity, DocumentItem item) {
        this.activity = activity;
        this.item = null;
        this.item = item;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks from any other list are ignored. Each row's tag must be a non-null Integer.
        if (parent.getId() == R.id.Ak) {
            int tag = ((Integer) view.getTag()).intValue();
            if (tag == R.string.bub) {
                this.activity.sortPopup.dismiss();
                // The shortcut intent is built from the itemsById entry for the current folder id.
                this.activity.sendBroadcast(this.activity.buildShortcutInstallIntent(DocumentCache.itemsById.get(this.activity.currentFolderId)));
            } else if (tag == R.string.boC) {
                this.activity.sortPopup.dismiss();
                this.activity.showSortDialog();
            } else if (tag == R.string.bqW) {
                this.activity.itemOptionsDialog.dismiss();
                if (this.item != null) {
                    this.activity.deleteFileRecord(this.item);
                }
            } else if (tag == R.string.bAY) {
                this.activity.itemOptionsDialog.dismiss();
                if (this.item != null) {
                    this.activity.refreshIfCurrent(this.item);
                }
            } else if (tag == R.string.bnf) {
                this.activity.itemOptionsDialog.dismiss();
                if (this.item != null) {
                    this.activity.showItemOptionsMenu(this.item);
                }
            }
        }
    }
}
