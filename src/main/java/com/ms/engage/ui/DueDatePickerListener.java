package com.ms.engage.ui;

import android.app.DatePickerDialog;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.DatePicker;

import com.ms.engage.utils.DateTimeUtils;

import java.util.Calendar;

/**
 * Tap on the due date field of ToDoDetailsActivity: a date picker opens on the current due date, or
 * today when there is none. The picked day becomes the to-do's due date and marks the to-do edited.
 */
final class DueDatePickerListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    final ToDoDetailsActivity activity;
    final TextInputLayout textInputLayout;

    DueDatePickerListener(ToDoDetailsActivity activity, TextInputLayout textInputLayout) {
        this.activity = activity;
        this.textInputLayout = textInputLayout;
    }

    @Override
    public final void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        // A lastUpdate of 0 means no due date yet.
        if (activity.todo.lastUpdate != 0) {
            calendar.setTimeInMillis(activity.todo.lastUpdate);
        }
        new DatePickerDialog(activity, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        activity.todo.lastUpdate = calendar.getTimeInMillis();
        textInputLayout.getEditText().setText(DateTimeUtils.formatDate(activity.todo.lastUpdate));
        if (!activity.edited) {
            activity.edited = true;
            activity.showDiscardDialog();
        }
    }
}
