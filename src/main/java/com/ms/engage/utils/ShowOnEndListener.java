/*
 * Sets the view GONE when the animation starts and makes it visible when it ends, so the view
 * appears only afterwards. Repeats are ignored.
 */
package com.ms.engage.utils;

import android.view.View;
import android.view.animation.Animation;

final class ShowOnEndListener implements Animation.AnimationListener
{
    final View view;

    ShowOnEndListener(View view)
    {
        this.view   = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {

    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
        view.setVisibility(View.GONE);
    }
}
