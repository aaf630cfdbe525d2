/*
 * Receives the expiry date chosen in the date-time picker and writes it into the activity's expiry
 * text view; cancel and clear leave that text as it was.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;

import com.ms.engage.datetimepicker.DateTimePickerListener;

import java.text.SimpleDateFormat;
import java.util.Date;

final class BlogDatePickerListener extends DateTimePickerListener {
    final BlogSettingActivity activity;

    BlogDatePickerListener(BlogSettingActivity blogSettingActivity) {
        this.activity = blogSettingActivity;
    }

    @Override
    public void onDateTimeSet(Date date) {
        // The pattern drops the time of day and gives a four-digit year, two-digit month and
        // two-digit day joined by hyphens.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDateString = dateFormat.format(date.getTime());
        activity.expire_tv.setText(formattedDateString);
    }

    @Override
    public void onDateTimeCancel() {
    }

    @Override
    public void onDateTimeCleared() {
    }
}
