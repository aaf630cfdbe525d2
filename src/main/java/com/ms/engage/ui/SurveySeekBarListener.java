/*
 * Forwards user slider moves to a SurveyQuestionFragment: the default tint is cleared, the label
 * shows minimum plus progress at once, and the question counts as answered. Programmatic
 * setProgress calls report fromUser false and change nothing.
 */
package com.ms.engage.ui;

import android.widget.SeekBar;

final class SurveySeekBarListener implements  SeekBar.OnSeekBarChangeListener {
    final SurveyQuestionFragment fragment;

    SurveySeekBarListener(SurveyQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.fragment.slider.getProgressDrawable().clearColorFilter();
            float value = Float.valueOf(this.fragment.question.path) + (progress * 1.0F);
            this.fragment.showValueLabel("" + (int)value, false);
            this.fragment.answerSet = true;
        }

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
