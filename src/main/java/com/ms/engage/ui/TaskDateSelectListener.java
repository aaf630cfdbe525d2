/*
 * Date picker callbacks for a task's date field: a chosen date is formatted and written to the
 * task date text view, clearing writes the no-date text, and both refresh the task view;
 * cancelling leaves the field and view unchanged.
 */
package com.ms.engage.ui;

import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.DateTimeUtils;

import java.util.Date;

final class TaskDateSelectListener extends DateTimePickerListener {
    final AdvancedTaskDetails details;

    TaskDateSelectListener(AdvancedTaskDetails advancedTaskDetails) {
        this.details = advancedTaskDetails;
    }

    @Override
    public void onDateTimeSet(Date date) {
        final String dateMdyy = DateTimeUtils.formatDateMdy(date.getTime());
        ((TextView) details.findViewById(ViewIds2.taskDateText)).setText(dateMdyy);
        details.refreshTaskView();
    }

    @Override
    public void onDateTimeCancel() {
    }

    @Override
    public void onDateTimeCleared() {
        ((TextView) details.findViewById(ViewIds2.taskDateText)).setText(StringIds.noDateText);
        details.refreshTaskView();
    }
}
