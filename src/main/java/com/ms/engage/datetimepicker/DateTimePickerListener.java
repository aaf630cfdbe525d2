package com.ms.engage.datetimepicker;

import java.util.Date;

/**
 * Told what the user did in the date-time picker: picked a date (and time), cleared the date, or
 * cancelled the picker.
 */
public abstract class DateTimePickerListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }

    public void onDateTimeCleared() {
    }
}
