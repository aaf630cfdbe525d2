/*
 * When its animation ends, replaces the options layout with the login form, shows the first and
 * second alternate options and hides the third. It then sets the step-two toolbar title with a
 * back arrow.
 */
package com.ms.engage.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;

final class GAppsLoginStep2Listener implements Animation.AnimationListener {
    final GAppsLoginView view;

    GAppsLoginStep2Listener(GAppsLoginView gAppsLoginView) {
        this.view = gAppsLoginView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.findViewById(ViewIds.optionsLayout).setVisibility(View.GONE);
        view.findViewById(ViewIds.loginFormLayout).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.firstOptionAlt).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.secondOptionAlt).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.thirdOptionAlt).setVisibility(View.GONE);
        // Unlike the other steps, the title string comes from view.getString rather than
        // getResources().getString.
        view.toolbarHelper.setTitleWithBack(view.getString(StringIds.loginStepTwoTitle), (AppCompatActivity) GAppsLoginView.activityRef.get(), true);
        // Assigned before updateHeaderText runs, so any read of loginSource there sees step 2.
        view.loginSource = 2;
        view.updateHeaderText();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
