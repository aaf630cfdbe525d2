/*
 * Shows the view while its animation runs, then sets it GONE so it leaves the layout once the
 * animation finishes. Repeats are ignored.
 */
package com.ms.engage.utils;

import android.view.View;
import android.view.animation.Animation;

final class HideOnEndListener implements Animation.AnimationListener
{
    final View view;

    HideOnEndListener(View view)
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
