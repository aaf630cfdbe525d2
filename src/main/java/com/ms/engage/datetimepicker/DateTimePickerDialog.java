package com.ms.engage.datetimepicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.ms.engage.StringIds;

import java.util.Calendar;
import java.util.Date;

/**
 * The picker's dialog: a date picker, a time picker when time is enabled, and the buttons OK,
 * Cancel and, when a date is set already, Clear. OK reports the picked moment, never earlier than
 * the minimum date; without time the time of day of the initial date is kept.
 */
public class DateTimePickerDialog extends DialogFragment implements DialogInterface.OnClickListener {

    DateTimePickerBuilder settings;
    DatePicker datePicker;
    TimePicker timePicker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (settings == null) {
            // Recreated by the system without its builder: an empty picker that reports to no one.
            settings = new DateTimePickerBuilder(getFragmentManager()).applyDefaults();
        }
        Calendar initial = Calendar.getInstance();
        initial.setTime(settings.initialDate);

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(getActivity());
        datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        if (settings.minDate > 0) {
            datePicker.setMinDate(settings.minDate);
        }
        if (settings.maxDate != null) {
            datePicker.setMaxDate(settings.maxDate.getTime());
        }
        content.addView(datePicker);
        if (settings.timeEnabled) {
            timePicker = new TimePicker(getActivity());
            timePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(initial.get(Calendar.MINUTE));
            content.addView(timePicker);
        }
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(content);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this);
        if (settings.clearable) {
            builder.setNeutralButton(StringIds.clear, this);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DateTimePickerListener listener = settings.listener;
        if (listener == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.onDateTimeSet(pickedDate());
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            listener.onDateTimeCleared();
        } else {
            listener.onDateTimeCancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (settings.listener != null) {
            settings.listener.onDateTimeCancel();
        }
    }

    /** The date of the date picker with the time of the time picker (or of the initial date). */
    Date pickedDate() {
        Calendar picked = Calendar.getInstance();
        picked.setTime(settings.initialDate);
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (timePicker != null) {
            picked.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            picked.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            picked.set(Calendar.SECOND, 0);
            picked.set(Calendar.MILLISECOND, 0);
        }
        if (settings.minDate > 0 && picked.getTimeInMillis() < settings.minDate) {
            picked.setTimeInMillis(settings.minDate);
        }
        return picked.getTime();
    }
}
