/*
 * Connects the date-time picker to a share screen's expiry. A set date becomes expiryTime in
 * milliseconds and is shown in the due-by text, and clearing resets both.
 */
package com.ms.engage.ui;

import android.widget.TextView;

import com.ms.engage.ViewIds2;
import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.DateTimeUtils;

final class ShareDatePickerListener
        extends DateTimePickerListener {
    final ShareScreen screen;

    ShareDatePickerListener(ShareScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDateTimeCancel() {
    }

    @Override
    public void onDateTimeSet(java.util.Date datetime) {
        // Stored as epoch milliseconds from Date.getTime and then formatted with DateTimeUtils for
        // display.
        screen.expiryTime = datetime.getTime();
        TextView dueby = (TextView) screen.campaignLayout.findViewById(ViewIds2.due_by_text);
        dueby.setText(DateTimeUtils.formatDayOfWeekHour(screen.expiryTime));
    }

    @Override
    public void onDateTimeCleared() {
        // Zero marks the expiry as cleared.
        screen.expiryTime = 0L;
        ((TextView) screen.campaignLayout.findViewById(ViewIds2.due_by_text)).setText("");
    }
}
