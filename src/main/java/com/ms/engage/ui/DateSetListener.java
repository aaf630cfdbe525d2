/*
 * Stores the date picked in a platform DatePickerDialog into the fragment's calendar and shows it
 * in the answer field.
 */
package com.ms.engage.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final SurveyQuestionFragment2 fragment;

    DateSetListener(SurveyQuestionFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int year, int month, int day) {
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The dialog's month is
        // zero-based, like Calendar.MONTH, so it is set as is.
        fragment.calendar.set(1, year);
        fragment.calendar.set(2, month);
        fragment.calendar.set(5, day);
        // Always uses dateFormat ("MMM d, yyyy"), whatever the question's owner pattern is.
        fragment.answerField.setText(fragment.dateFormat.format(fragment.calendar.getTime()));
    }
}
