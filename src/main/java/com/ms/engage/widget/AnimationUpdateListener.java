package com.ms.engage.widget;

import android.animation.ValueAnimator;

final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimatedZoomableController owner;

    AnimationUpdateListener(AnimatedZoomableController controller)
    {
        super();
        owner = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator)
    {
        // The animator must produce Float values. Each frame interpolates the working transform
        // and applies it through the base setTransform.
        owner.interpolateTransform(owner.getWorkingTransform(), ((Float) animator.getAnimatedValue()).floatValue());
        AnimatedZoomableController.applySuperTransform(owner, owner.getWorkingTransform());
    }
}
