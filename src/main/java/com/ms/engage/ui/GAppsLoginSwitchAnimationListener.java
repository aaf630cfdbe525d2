/*
 * Animation callbacks for moving to the SSO panel. When the animation starts, the first and third
 * options turn INVISIBLE, keeping their space. When it ends, all three options become GONE before
 * showSsoPanel(false) is called.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.animation.Animation;

import com.ms.engage.ViewIds;

final class GAppsLoginSwitchAnimationListener implements Animation.AnimationListener {

    final GAppsLoginView view;

    GAppsLoginSwitchAnimationListener(GAppsLoginView gAppsLoginView) {
        this.view = gAppsLoginView;
    }

    public final void onAnimationEnd(Animation animation) {
        view.findViewById(ViewIds.secondOption).setVisibility(View.GONE);
        view.findViewById(ViewIds.firstOption).setVisibility(View.GONE);
        view.findViewById(ViewIds.thirdOption).setVisibility(View.GONE);
        view.showSsoPanel(false);
    }

    public final void onAnimationRepeat(Animation animation) {}
    public final void onAnimationStart(Animation animation) {
        view.findViewById(ViewIds.firstOption).setVisibility(View.INVISIBLE);
        view.findViewById(ViewIds.thirdOption).setVisibility(View.INVISIBLE);
    }
}
