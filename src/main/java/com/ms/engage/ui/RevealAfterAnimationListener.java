/*
 * Animation listener that waits for the animation to finish and then makes the animated content
 * and its overlay visible; start and repeat events are ignored.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.animation.Animation;

import com.ms.engage.ViewIds2;

final class RevealAfterAnimationListener implements Animation.AnimationListener {
    final MAComposeScreen screen;

    RevealAfterAnimationListener(MAComposeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Both views are looked up on the screen when the animation ends, so they must be in its
        // layout by then or findViewById returns null.
        screen.findViewById(ViewIds2.animated_content).setVisibility(View.VISIBLE);
        screen.findViewById(ViewIds2.animated_overlay).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
