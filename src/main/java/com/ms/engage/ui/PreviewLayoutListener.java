/*
 * Runs on every global layout of the attachment preview and adjusts the preview to how much taller
 * the root view is than the grid container, compared with the content area's top offset. For audio
 * and file attachments it only reveals the grid when that difference is small. For other types, a
 * large difference narrows the image and video views to three quarters of the screen width and
 * crops the image. Otherwise both views wrap their content, the image is fitted inside, and the
 * grid is shown.
 */
package com.ms.engage.ui;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public final void onGlobalLayout() {
        // heightDiff is the part of the root view not taken by the grid container, and it is
        // compared with the content area's top offset below.
        int heightDiff = activity.gridContainer.getRootView().getHeight()
                - activity.gridContainer.getHeight();
        int contentTop = activity.getWindow().findViewById(android.R.id.content).getTop();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Three quarters of the screen width with integer division: 1080 px gives 1080 - 270 =
        // 810, and 1081 px gives 811.
        int width = metrics.widthPixels-(metrics.widthPixels/4);
        if(activity.headerName.equalsIgnoreCase("audio") || activity.headerName.equalsIgnoreCase("file"))
        {
            // For audio and file the grid is only ever made visible here, never hidden.
            if (heightDiff <= contentTop) {
                activity.gridView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (heightDiff > contentTop) {
                RelativeLayout.LayoutParams narrowParams = new RelativeLayout.LayoutParams(
                        width, ViewGroup.LayoutParams.WRAP_CONTENT);
                narrowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The video and image views share one params object, so they always get the same
                // size and centring. They are set only when the width changes: each set asks for
                // another layout pass, which calls this listener again.
                if (activity.imagePreviewView.getLayoutParams().width != width) {
                    activity.videoView.setLayoutParams(narrowParams);
                    activity.imagePreviewView.setLayoutParams(narrowParams);
                }
                activity.imagePreviewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                wrapParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The params are replaced only when the current width is not already WRAP_CONTENT,
                // for the same layout-pass reason as the narrow case.
                if (activity.imagePreviewView.getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    activity.videoView.setLayoutParams(wrapParams);
                    activity.imagePreviewView.setLayoutParams(wrapParams);
                }
                activity.imagePreviewView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                activity.gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    PreviewLayoutListener(final AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    final AttachmentPreviewActivity activity;
}
