/*
 * Opens the fragment's date picker when the answer layout around the field is clicked.
 */
package com.ms.engage.ui;

import android.view.View;

final class DatePickerClickListener implements View.OnClickListener {
    final SurveyQuestionFragment2 fragment;

    DatePickerClickListener(SurveyQuestionFragment2 fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.showDatePicker();
    }
}
