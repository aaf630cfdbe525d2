package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ms.engage.ViewIds2;

/**
 * When MangoTaskListView's sort popup closes, the sort button turns back from 180 to 0 degrees,
 * the reverse of the turn made when the popup opened.
 */
final class FilterDialogDismissListener implements DialogInterface.OnDismissListener {
    final MangoTaskListView screen;

    FilterDialogDismissListener(MangoTaskListView screen) {
        this.screen = screen;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        RotateAnimation rotate = new RotateAnimation(180.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(500);
        rotate.setInterpolator(new LinearInterpolator());
        screen.findViewById(ViewIds2.sort_btn).startAnimation(rotate);
    }
}
