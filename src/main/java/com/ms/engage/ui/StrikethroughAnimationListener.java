/*
 * Animation listener that strikes through a to-do's text one character per animation repeat. On
 * start it attaches a new span over the first animationCount characters and switches the text to
 * the completed colour. Each repeat raises the count and stretches the same span further.
 */
package com.ms.engage.ui;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ms.engage.ColorIds;

final class StrikethroughAnimationListener implements Animation.AnimationListener {
    int animationCount;
    Spannable spannableText;
    StrikethroughSpan strikethroughSpan;

    StrikethroughAnimationListener(ToDoListActivity activity, TextView temp2) {
        this.activity = activity;
        textView = temp2;
        startIndex = 0;
        animationCount = 0;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        animationCount++;
        // The length bound stops the growth at the end of the text. For "Buy", repeats 1 to 3
        // strike "B", "Bu" and "Buy", and a fourth repeat changes nothing.
        if (spannableText != null && animationCount <= spannableText.length())
            spannableText.setSpan(strikethroughSpan, 0, animationCount, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        strikethroughSpan = new StrikethroughSpan();
        // The cast requires the TextView's text to be Spannable, as it is when set with
        // BufferType.SPANNABLE.
        spannableText = (Spannable) textView.getText();
        spannableText.setSpan(strikethroughSpan, 0, animationCount, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setTextColor(activity.getResources().getColor(ColorIds.textCompleted));
    }
    final ToDoListActivity activity;
    final TextView textView;
    final int startIndex;
}
