/*
 * When its animation ends, hides the options layout, shows the first and third alternate options,
 * hides the second and sets the step-three title with a back arrow. Unlike steps 1 and 2, it
 * leaves loginFormLayout's visibility untouched.
 */
package com.ms.engage.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;

final class GAppsLoginStep3Listener implements Animation.AnimationListener {
    final GAppsLoginView view;

    GAppsLoginStep3Listener(GAppsLoginView gAppsLoginView) {
        this.view = gAppsLoginView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.findViewById(ViewIds.optionsLayout).setVisibility(View.GONE);
        view.findViewById(ViewIds.thirdOptionAlt).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.firstOptionAlt).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.secondOptionAlt).setVisibility(View.GONE);
        view.toolbarHelper.setTitleWithBack(view.getResources().getString(StringIds.loginStepThreeTitle), (AppCompatActivity) GAppsLoginView.activityRef.get(), true);
        // Assigned before updateHeaderText runs, so any read of loginSource there sees step 3.
        view.loginSource = 3;
        view.updateHeaderText();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
