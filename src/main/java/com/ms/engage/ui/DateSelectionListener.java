/*
 * Writes the date chosen in the date-time picker into the fragment's answer field, or empties the
 * field when the picker is cleared.
 */
package com.ms.engage.ui;

import com.ms.engage.datetimepicker.DateTimePickerListener;

final class DateSelectionListener extends DateTimePickerListener {
    final SurveyQuestionFragment2 fragment;

    DateSelectionListener(SurveyQuestionFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateTimeCancel() {

    }

    @Override
    public void onDateTimeSet(final java.util.Date datetime) {
        String selectedDate;
        // When the question's owner pattern equals mm/dd/yyyy ignoring case, the field uses "MMM
        // d, yyyy"; otherwise it uses "d MMM, yyyy". showDatePicker parses the field back with the
        // same choice.
        if (fragment.question.owner != null && fragment.question.owner.equalsIgnoreCase("mm/dd/yyyy"))
            selectedDate = fragment.dateFormat.format(datetime.getTime());
        else
            selectedDate = fragment.altDateFormat.format(datetime.getTime());
        fragment.answerField.setText(selectedDate);
    }

    @Override
    public void onDateTimeCleared() {
        fragment.answerField.setText("");
    }
}
