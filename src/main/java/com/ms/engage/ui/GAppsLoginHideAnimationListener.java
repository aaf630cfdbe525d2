/*
 * Animation callbacks for hiding the three option views. At start the first two become INVISIBLE,
 * which keeps their layout space. At end all three become GONE before showSignInPanel(false) runs,
 * so the panel appears only after the options have collapsed.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.animation.Animation;

import com.ms.engage.ViewIds;

final class GAppsLoginHideAnimationListener implements Animation.AnimationListener {

    final GAppsLoginView view;

    GAppsLoginHideAnimationListener(GAppsLoginView gAppsLoginView) {
        this.view = gAppsLoginView;
    }

    public final void onAnimationEnd(Animation animation) {
        view.findViewById(ViewIds.firstOption).setVisibility(View.GONE);
        view.findViewById(ViewIds.secondOption).setVisibility(View.GONE);
        view.findViewById(ViewIds.thirdOption).setVisibility(View.GONE);
        view.showSignInPanel(false);
    }

    public final void onAnimationRepeat(Animation animation) {}

    public final void onAnimationStart(Animation animation) {
        view.findViewById(ViewIds.firstOption).setVisibility(View.INVISIBLE);
        view.findViewById(ViewIds.secondOption).setVisibility(View.INVISIBLE);
    }
}
