package com.ms.engage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * End of CameraActivity's mode selector slide left, under the video mode label. The view's animator keeps its listener
 * for later animations, so the listener is removed once this slide ends.
 */
final class SlideToVideoListener extends AnimatorListenerAdapter {
    final CameraActivity activity;
    final View animateView;

    SlideToVideoListener(CameraActivity activity, View animateView) {
        this.activity = activity;
        this.animateView = animateView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        animateView.animate().setListener(null);
    }
}
