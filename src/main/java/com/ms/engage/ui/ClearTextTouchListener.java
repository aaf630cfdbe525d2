/*
 * Resets an option or picker answer when the user lifts a finger on the clear icon at the right of
 * the answer field. On a hit it empties the text and the activity's shared id lists, then restores
 * the hint that fits the question type.
 */
package com.ms.engage.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.utils.PrefKeys;

final class ClearTextTouchListener implements View.OnTouchListener {
    final SurveyQuestionFragment2 fragment;

    ClearTextTouchListener(SurveyQuestionFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // A tap on the right-hand clear icon resets the answer.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of getCompoundDrawables is the right drawable that showAnswer installs. A
            // touch counts when its raw X is at least the field's right edge minus the icon width
            // minus 20: right 900 and icon 48 give a threshold of 832.
            if (event.getRawX() >= (fragment.answerField.getRight() - fragment.answerField.getCompoundDrawables()[2].getBounds().width() - 20)) {
                fragment.answerField.setText("");
                ((SurveyActivity) fragment.getActivity()).projectIds.clear();
                ((SurveyActivity) fragment.getActivity()).colleagueIds.clear();
                fragment.answerField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                fragment.answerField.setBackgroundColor(Color.WHITE);
                // The icon is gone at this point, so the listener is removed and later touches are
                // no longer hit-tested.
                fragment.answerField.setOnTouchListener(null);
                ((SurveyActivity) fragment.getActivity()).projectInput = "";
                if (fragment.question.startIndex == PrefKeys.QUESTION_TYPE_PICKER) {
                    fragment.answerField.setHint(StringIds.select_item_hint);
                } else {
                    fragment.answerField.setHint(StringIds.select_option_hint);
                }
                // Returning true consumes the touch, so the field's click listener does not also
                // open a picker.
                return true;
            }
        }
        return false;
    }
}
