/*
 * Animation listener that makes its view visible when the animation starts and sets it GONE when
 * the animation ends. A repeat changes nothing.
 */
package com.ms.engage.utils;

import android.view.View;
import android.view.animation.Animation;

final class HideOnEndCopyListener implements Animation.AnimationListener
{
    final View view;

    HideOnEndCopyListener(View view)
    {
        this.view   = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {

    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
        view.setVisibility(View.VISIBLE);
    }
}
