/*
 * Opens the fragment's date picker when the answer field itself is clicked.
 */
package com.ms.engage.ui;

import android.view.View;

final class DateFieldClickListener implements View.OnClickListener {
    final SurveyQuestionFragment2 fragment;

    DateFieldClickListener(SurveyQuestionFragment2 fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.showDatePicker();
    }
}
