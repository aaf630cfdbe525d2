package com.ms.engage.datetimepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** Date-time picking: what OK, Clear and Cancel report, and the earliest date held. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateTimePickerTest {

    private FragmentActivity activity;
    private Date picked;
    private boolean cleared;
    private boolean cancelled;

    private final DateTimePickerListener listener = new DateTimePickerListener() {
        @Override
        public void onDateTimeSet(Date date) {
            picked = date;
        }

        @Override
        public void onDateTimeCleared() {
            cleared = true;
        }

        @Override
        public void onDateTimeCancel() {
            cancelled = true;
        }
    };

    @Before
    public void setUp() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        activity = controller.setup().get();
    }

    private static Date date(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTime();
    }

    private DateTimePickerDialog show(DateTimePickerBuilder builder) {
        builder.setListener(listener).build().show();
        shadowOf(Looper.getMainLooper()).idle();
        return (DateTimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag(DateTimePicker.TAG);
    }

    private static void press(DateTimePickerDialog picker, int which) {
        ((AlertDialog) picker.getDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okReportsThePickedDateKeepingTheInitialTimeWhenDateOnly() {
        DateTimePickerDialog picker = show(new DatePickerBuilder(activity.getSupportFragmentManager())
                .setInitialDate(date(2026, Calendar.MARCH, 2, 9, 30)));
        assertNull(picker.timePicker);
        assertEquals(View.GONE, ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        picker.datePicker.updateDate(2026, Calendar.APRIL, 15);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(date(2026, Calendar.APRIL, 15, 9, 30), picked);
    }

    @Test
    public void timeIsPickedTooAndNeverBeforeTheEarliestDate() {
        Date earliest = date(2026, Calendar.MAY, 10, 14, 0);
        DateTimePickerDialog picker = show(new DateTimePickerBuilder(activity.getSupportFragmentManager())
                .setInitialDate(date(2026, Calendar.MAY, 10, 16, 0)).setMinDate(earliest.getTime()));
        picker.timePicker.setCurrentHour(18);
        picker.timePicker.setCurrentMinute(45);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(date(2026, Calendar.MAY, 10, 18, 45), picked);

        picker = show(new DateTimePickerBuilder(activity.getSupportFragmentManager())
                .setInitialDate(date(2026, Calendar.MAY, 10, 16, 0)).setMinDate(earliest.getTime()));
        picker.timePicker.setCurrentHour(8);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(earliest, picked);
    }

    @Test
    public void clearIsOfferedForASetDateAndCancelReportsCancel() {
        DateTimePickerDialog picker = show(new DatePickerBuilder(activity.getSupportFragmentManager())
                .setInitialDate(new Date()).setClearable(true));
        press(picker, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(cleared);

        picker = show(new DatePickerBuilder(activity.getSupportFragmentManager()).setInitialDate(new Date()));
        press(picker, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled);
        assertNull(picked);
    }
}
