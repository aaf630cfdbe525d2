package com.ms.engage.datetimepicker;

/**
 * A built date-time picker; show opens it as a dialog over the builder's fragment manager.
 */
public class DateTimePicker {

    static final String TAG = "DateTimePicker";

    private final DateTimePickerBuilder settings;
    private DateTimePickerDialog dialog;

    DateTimePicker(DateTimePickerBuilder settings) {
        this.settings = settings;
    }

    /** Creates the picker's dialog; show does it too when it was not done. */
    public DateTimePicker prepare() {
        if (dialog == null) {
            dialog = new DateTimePickerDialog();
            dialog.settings = settings;
        }
        return this;
    }

    public DateTimePicker setup() {
        return prepare();
    }

    public void show() {
        prepare();
        dialog.show(settings.fragmentManager, TAG);
    }
}
