/*
 * Starts an inline download for a document row: it hides the row's label and shows its progress
 * view, creates an InlineFileDownloadTask with the adapter's activity, listener, item and row
 * view, adds the task to DocumentAdapter's static selectedItems, and marks the item's file as
 * existing.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

import unnamed.DocumentItem;
import unnamed.InlineFileDownloadTask;

final class ProgressClickListener implements View.OnClickListener {
    final View rootView;
    final TextView label;
    final DocumentItem item;
    final DocumentAdapter owner;

    ProgressClickListener(final DocumentAdapter owner, final TextView label, final View view, final DocumentItem documentItem) {
        this.owner = owner;
        this.label = label;
        this.rootView = view;
        this.item = documentItem;
    }

    @Override
    public final void onClick(final View v) {
        label.setVisibility(View.GONE);
        rootView.findViewById(ViewIds2.downloadProgress).setVisibility(View.VISIBLE);
        final InlineFileDownloadTask inlineFileDownloadTask = new InlineFileDownloadTask(owner.activityRef.get(), owner.listener, item, rootView);
        DocumentAdapter.selectedItems.add(inlineFileDownloadTask);
        item.fileExists=true;
    }
}
