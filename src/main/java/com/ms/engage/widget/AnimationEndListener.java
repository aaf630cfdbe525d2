package com.ms.engage.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends an animated zoom: the controller is no longer animating, and the follow-up runs.
 */
final class AnimationEndListener extends AnimatorListenerAdapter {

    private final AnimatedZoomableController controller;
    private final Runnable onEnd;

    AnimationEndListener(AnimatedZoomableController controller, Runnable onEnd) {
        this.controller = controller;
        this.onEnd = onEnd;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        controller.setAnimating(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (controller.isAnimating()) {
            controller.setAnimating(false);
            if (onEnd != null) {
                onEnd.run();
            }
        }
    }
}
