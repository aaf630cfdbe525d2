package com.ms.engage.ui;

import android.view.ViewTreeObserver;

/**
 * Once the grid of AttachmentPreviewActivity is laid out, its columns and the preview size are set
 * for the current orientation.
 */
final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AttachmentPreviewActivity activity;

    GridLayoutListener(AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        activity.gridContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.setOrientation(activity.getResources().getConfiguration().orientation);
    }
}
