/*
 * Touch handler for a text view with a right-hand compound drawable. Touches on that drawable set
 * isActivityPerformed and open PresenceInfoActivity on ACTION_DOWN, while touches anywhere else
 * hide the header. Because it always returns true, the view never receives the events itself.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.utils.UiUtils;

final class PresenceIconTouchListenerB implements View.OnTouchListener {
    final MAComposeScreen composeScreen;
    final TextView textView;

    PresenceIconTouchListenerB(MAComposeScreen composeScreen, TextView textview) {
        this.composeScreen = composeScreen;
        this.textView = textview;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        if (textView.getCompoundDrawables()[2] != null) {
            // The hit area is measured with placeholderDrawable's width, not the shown drawable's.
            // For example, width 400, right padding 10 and icon width 40 give a threshold of 350,
            // so x = 360 opens the activity.
            boolean flag = motionevent.getX() > (float) (textView.getWidth() - textView.getPaddingRight() - composeScreen.placeholderDrawable.getIntrinsicWidth());
            if (flag) {
                if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(composeScreen.activityRef.get(), PresenceInfoActivity.class);
                    composeScreen.isActivityPerformed = true;
                    composeScreen.startActivity(intent);
                    UiUtils.applyOpenTransition(composeScreen.activityRef.get());
                }
                return true;
            } else {
                composeScreen.animateHeaderHide();
            }
        } else {
            composeScreen.animateHeaderHide();
        }
        return true;
    }
}
