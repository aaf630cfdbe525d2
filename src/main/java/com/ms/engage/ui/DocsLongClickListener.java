/*
 * Handles a long press on a document row by getting the adapter's activity through its weak
 * reference and asking it to show the action sheet for the stored row position.
 */
package com.ms.engage.ui;

import android.view.View;

final class DocsLongClickListener implements View.OnLongClickListener {
    final int position;
    final DocumentAdapter owner;

    DocsLongClickListener(final DocumentAdapter owner, final int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(final View v) {
        final DocsBaseActivity activity = (DocsBaseActivity) owner.activityRef.get();
        activity.showActionSheet(position);
        // Reports the long click as consumed.
        return true;
    }
}
