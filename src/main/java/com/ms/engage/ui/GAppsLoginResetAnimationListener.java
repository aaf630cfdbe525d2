/*
 * Animation callbacks that clear the three option views before the login panel is shown. The first
 * two go INVISIBLE when the animation starts, keeping their space. All three go GONE at the end,
 * just before showLoginPanel(false) is called.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.animation.Animation;

import com.ms.engage.ViewIds;

final class GAppsLoginResetAnimationListener implements Animation.AnimationListener {

    final GAppsLoginView view;

    GAppsLoginResetAnimationListener(GAppsLoginView gAppsLoginView) {
        this.view = gAppsLoginView;
    }

    public final void onAnimationEnd(Animation animation) {
        view.findViewById(ViewIds.firstOption).setVisibility(View.GONE);
        view.findViewById(ViewIds.secondOption).setVisibility(View.GONE);
        view.findViewById(ViewIds.thirdOption).setVisibility(View.GONE);
        view.showLoginPanel(false);
    }

    public final void onAnimationRepeat(Animation animation) {}

    public final void onAnimationStart(Animation animation) {
        view.findViewById(ViewIds.firstOption).setVisibility(View.INVISIBLE);
        view.findViewById(ViewIds.secondOption).setVisibility(View.INVISIBLE);
    }
}
