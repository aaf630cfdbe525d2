/*
 * Wraps the start of an AnimationDrawable in a Runnable, so the caller can run it later, for
 * instance by posting it to a handler.
 */
package com.ms.engage.ui;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStartRunnable implements Runnable {

    final MAComposeScreen composeScreen;
    final AnimationDrawable frameAnimation;

    AnimationStartRunnable(MAComposeScreen composeScreen, AnimationDrawable frameanimation) {
        this.composeScreen = composeScreen;
        this.frameAnimation = frameanimation;
    }

    @Override
    public final void run() {
        frameAnimation.start();
    }
}
