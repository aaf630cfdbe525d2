/*
 * Forwards a click to the host SurveyActivity's project picker and passes the fragment's current
 * question; the fragment must be hosted by a SurveyActivity.
 */
package com.ms.engage.ui;

import android.view.View;

final class ChoiceFieldClickListener implements View.OnClickListener {
    final SurveyQuestionFragment2 fragment;

    ChoiceFieldClickListener(SurveyQuestionFragment2 fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        ((SurveyActivity) fragment.getActivity()).openProjectPicker(fragment.question);
    }
}
