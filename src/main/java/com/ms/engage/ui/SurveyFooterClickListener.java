/*
 * Forwards a click on the answer layout to the host SurveyActivity's setupPopup; the fragment
 * attaches it for picker-type questions.
 */
package com.ms.engage.ui;

import android.view.View;

final class SurveyFooterClickListener implements View.OnClickListener {
    final SurveyQuestionFragment2 fragment;

    SurveyFooterClickListener(SurveyQuestionFragment2 fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        ((SurveyActivity) fragment.getActivity()).setupPopup();
    }
}
