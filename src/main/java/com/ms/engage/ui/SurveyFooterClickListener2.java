/*
 * Forwards a click on the answer field to the host SurveyActivity's setupPopup; the fragment
 * attaches it for picker-type questions.
 */
package com.ms.engage.ui;

import android.view.View;

final class SurveyFooterClickListener2 implements View.OnClickListener {
    final SurveyQuestionFragment2 fragment;

    SurveyFooterClickListener2(SurveyQuestionFragment2 fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        ((SurveyActivity) fragment.getActivity()).setupPopup();
    }
}
