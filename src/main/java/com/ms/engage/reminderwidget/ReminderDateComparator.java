/*
 * Sorts Reminder objects into chronological order by their startDate text, parsed at minute
 * precision with the pattern yyyy-MM-dd'T'HH:mm. When either date fails to parse, the comparison
 * falls back to putting parsable reminders ahead of unparsable ones.
 */
package com.ms.engage.reminderwidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import unnamed.ErrorLogger;
import unnamed.Reminder;

public final class ReminderDateComparator implements Comparator {

    final ReminderWidgetFetchJobIntentService service;
    public ReminderDateComparator(ReminderWidgetFetchJobIntentService service) {
        this.service = service;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        return compareReminderTimes((Reminder)obj1, (Reminder)obj2);
    }

//orders by start time; reminders whose date cannot be parsed sort after the rest
    private static int compareReminderTimes(Reminder o1,
                                            Reminder o2) {
        int toreturn = -1;

        try {
            // A null startDate throws here and is logged, so it is treated as unparsable.
            String td = o1.startDate.trim();
            String od = o2.startDate.trim();

            // The pattern has no seconds or zone, so times are read in the device's default time
            // zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            Date mainDate = dateFormat.parse(td);
            Date otherDate = dateFormat.parse(od);

            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(mainDate);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(otherDate);

            // Comparing the millisecond values gives -1, 0 or 1; for example, 09:00 against 09:30
            // on the same day returns -1.
            if (cal1.getTimeInMillis() == cal2.getTimeInMillis())
                toreturn = 0;
            else if (cal1.getTimeInMillis() < cal2.getTimeInMillis())
                toreturn = -1;
            else
                toreturn = 1;
            return toreturn;
        } catch (Exception e) {
            ErrorLogger.logError(e);
            // Fallback example: if o1 is unparsable and o2 is parsable, Boolean.compare(true,
            // false) gives 1, so o1 sorts after o2; when both are unparsable the result is 0.
            toreturn = Boolean.compare(hasParsableStart(o2), hasParsableStart(o1));
        }
        return toreturn;
    }

    /**
     * Uses the same pattern as compare; a null startDate also yields false, because the
     * NullPointerException is caught.
     */
    private static boolean hasParsableStart(Reminder r) {
        try {
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(r.startDate.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
