package com.ms.engage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * End of CameraActivity's mode selector slide back to 0, under the photo mode label. The view's animator keeps its listener
 * for later animations, so the listener is removed once this slide ends.
 */
final class SlideToPhotoListener extends AnimatorListenerAdapter {
    final CameraActivity activity;
    final View animateView;

    SlideToPhotoListener(CameraActivity activity, View animateView) {
        this.activity = activity;
        this.animateView = animateView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        animateView.animate().setListener(null);
    }
}
