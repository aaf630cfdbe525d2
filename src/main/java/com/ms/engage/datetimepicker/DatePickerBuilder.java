package com.ms.engage.datetimepicker;

import android.support.v4.app.FragmentManager;

/**
 * A date-time picker builder that picks the date only, unless enableTime is called.
 */
public class DatePickerBuilder extends DateTimePickerBuilder {

    public DatePickerBuilder(FragmentManager fragmentManager) {
        super(fragmentManager);
        dateOnly();
    }
}
