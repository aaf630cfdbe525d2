package com.ms.engage.datetimepicker;

import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * Collects the settings of a date-time picker and builds it: listener, initial date, earliest and
 * latest date, whether time is picked too, and whether a Clear button is offered (a date is
 * already set).
 */
public class DateTimePickerBuilder {

    final FragmentManager fragmentManager;
    DateTimePickerListener listener;
    Date initialDate;
    long minDate;
    Date maxDate;
    boolean timeEnabled = true;
    boolean clearable;

    public DateTimePickerBuilder(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public DateTimePickerBuilder setListener(DateTimePickerListener listener) {
        this.listener = listener;
        return this;
    }

    public DateTimePickerBuilder setInitialDate(Date initialDate) {
        this.initialDate = initialDate;
        return this;
    }

    /** The earliest date that can be picked, in epoch milliseconds; 0 for none. */
    public DateTimePickerBuilder setMinDate(long minDate) {
        this.minDate = minDate;
        return this;
    }

    /** The latest date that can be picked; null for none. */
    public DateTimePickerBuilder setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    /** Whether a date is set already, so that the picker offers to clear it. */
    public DateTimePickerBuilder setClearable(boolean clearable) {
        this.clearable = clearable;
        return this;
    }

    public DateTimePickerBuilder setShowClearButton(boolean show) {
        return setClearable(show);
    }

    public DateTimePickerBuilder setHasInitialDate(boolean hasInitialDate) {
        return setClearable(hasInitialDate);
    }

    public DateTimePickerBuilder setDateSelected(boolean dateSelected) {
        return setClearable(dateSelected);
    }

    /** Whether the time of day is picked as well as the date. */
    public DateTimePickerBuilder setTimePickerEnabled(boolean enabled) {
        this.timeEnabled = enabled;
        return this;
    }

    public DateTimePickerBuilder enableTime() {
        return setTimePickerEnabled(true);
    }

    public DateTimePickerBuilder dateOnly() {
        return setTimePickerEnabled(false);
    }

    public DateTimePickerBuilder setDateOnly() {
        return dateOnly();
    }

    /** Starts from now when no initial date was given. */
    public DateTimePickerBuilder applyDefaults() {
        if (initialDate == null) {
            initialDate = new Date();
        }
        return this;
    }

    public DateTimePicker build() {
        applyDefaults();
        return new DateTimePicker(this);
    }
}
