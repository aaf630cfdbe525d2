package com.ms.engage.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ms.engage.Engage;
import com.ms.engage.breceiver.MangoAlarmReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats and parses the dates and times the screens show and the server sends. Times are epoch
 * milliseconds unless a method says seconds; server dates without a zone are read as UTC.
 */
public final class DateTimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /** The interval of the polling alarm that stands in for push when push is off. */
    private static final long POLL_INTERVAL = 15 * MINUTE;

    private DateTimeUtils() {
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Epoch seconds or milliseconds as the server sends them, read as milliseconds. */
    private static long toMillis(String time) {
        long value = Long.parseLong(time.trim());
        // Ten digits or fewer are seconds.
        return value < 100000000000L ? value * 1000 : value;
    }

    private static boolean isSameDay(long a, long b) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(a);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(b);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    private static long startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /** Negative when the time falls before today, 0 today, positive after today. */
    public static int compareWithToday(long millis) {
        long start = startOfToday();
        if (millis < start) {
            return -1;
        }
        return millis < start + DAY ? 0 : 1;
    }

    public static int compareWithToday(String time) {
        return compareWithToday(toMillis(time));
    }

    /** "MMM dd" of a "yyyy-MM-dd HH:mm:ss" time given at offsetSeconds from UTC, in local time. */
    public static String convertTimezoneToMonthDay(String dateTime, String offsetSeconds) {
        long millis = parseWithRawOffset(dateTime, offsetSeconds);
        return format(millis, "MMM dd");
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" UTC time shown in the local time of a zone offsetMinutes from UTC,
     * as "MMM dd, yyyy h:mm a".
     */
    public static String convertToLocal(String utcDateTime, String offsetMinutes) {
        long millis = parseToMillis(utcDateTime);
        if (offsetMinutes != null && offsetMinutes.trim().length() > 0) {
            millis += Long.parseLong(offsetMinutes.trim()) * 60000L;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(millis));
    }

    /** Whole and part days from one time to the other; negative when the second comes first. */
    public static double daysBetween(long from, long to) {
        return (to - from) / (double) DAY;
    }

    /** Hours from one time to the other; negative when the second comes first. */
    public static long hoursBetween(long from, long to) {
        return (to - from) / HOUR;
    }

    /** "MM/dd/yyyy" of an epoch time in seconds, as the task due dates come. */
    public static String epochToDateString(String epochSeconds) {
        if (epochSeconds == null || epochSeconds.trim().length() == 0) {
            return "";
        }
        return formatDateMdy(Long.parseLong(epochSeconds.trim()) * 1000);
    }

    public static String epochToDateString(long epochSeconds) {
        return formatDateMdy(epochSeconds * 1000);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(String time, String pattern) {
        return format(toMillis(time), pattern);
    }

    /** "MMM dd, yyyy", with the time added when withTime is set. */
    public static String formatDate(long millis, boolean withTime) {
        return format(millis, withTime ? "MMM dd, yyyy h:mm a" : "MMM dd, yyyy");
    }

    /** "MM/dd/yyyy" of an epoch time in seconds. */
    public static String formatDate(String epochSeconds) {
        return epochToDateString(epochSeconds);
    }

    /** "MM/dd/yyyy" of a time in milliseconds. */
    public static String formatDate(long millis) {
        return formatDateMdy(millis);
    }

    public static String formatDateMdy(long millis) {
        return format(millis, "MM/dd/yyyy");
    }

    /** "MMM dd, yyyy" of a server time string in seconds or milliseconds. */
    public static String formatDateString(String time) {
        if (time == null || time.trim().length() == 0) {
            return "";
        }
        return format(toMillis(time), "MMM dd, yyyy");
    }

    public static String formatDateTime(long millis) {
        return format(millis, "MMM dd, yyyy h:mm a");
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC of an epoch time in seconds. */
    public static String formatDateTimeSeconds(long epochSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(epochSeconds * 1000));
    }

    public static String formatDayDate(long millis) {
        return format(millis, "EEE, dd MMM");
    }

    public static String formatDayMonthYear(long millis) {
        return format(millis, "dd MMM yyyy");
    }

    public static String formatDayMonthYear(String time) {
        return formatDayMonthYear(toMillis(time));
    }

    public static String formatDayOfWeekDate(long millis) {
        return format(millis, "EEEE, MMM dd, yyyy");
    }

    public static String formatDayOfWeekDateTime(long millis) {
        return format(millis, "EEEE, MMM dd, yyyy h:mm a");
    }

    public static String formatDayOfWeekHour(long millis) {
        return format(millis, "EEE, MMM dd, h:mm a");
    }

    public static String formatEventDate(long millis) {
        return format(millis, "EEE, MMM dd, yyyy");
    }

    /** "h:mm a" of a server time string in seconds or milliseconds. */
    public static String formatHourMinuteAmPm(String time) {
        if (time == null || time.trim().length() == 0) {
            return "";
        }
        return format(toMillis(time), "h:mm a");
    }

    public static String formatMessageTime(long millis) {
        return format(millis, "h:mm a");
    }

    public static String formatMessageTime(String time) {
        return formatMessageTime(toMillis(time));
    }

    public static String formatShortDate(long millis) {
        return format(millis, "MMM dd");
    }

    public static String formatShortDate(String time) {
        return formatShortDate(toMillis(time));
    }

    public static String formatTime(long millis) {
        return format(millis, "h:mm a");
    }

    /** The time for a moment of today, otherwise the date. */
    public static String formatTimeOrDate(long millis) {
        if (isSameDay(millis, System.currentTimeMillis())) {
            return format(millis, "h:mm a");
        }
        return format(millis, "MMM dd, yyyy");
    }

    public static String formatTimeOrDate(String time) {
        return formatTimeOrDate(toMillis(time));
    }

    public static String formatTimestamp(long millis) {
        return format(millis, "MMM dd, yyyy h:mm a");
    }

    /** A file-name stamp such as 2024_01_31_13_05_09. */
    public static String formatUnderscoreTime24(long millis) {
        return format(millis, "yyyy_MM_dd_HH_mm_ss");
    }

    /** A file-name stamp with milliseconds such as 2024_01_31_13_05_09_123. */
    public static String formatUnderscoreTimeMillis(long millis) {
        return format(millis, "yyyy_MM_dd_HH_mm_ss_SSS");
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC. */
    public static String formatUtc(long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(millis));
    }

    /** The date in the user's chosen date pattern (Engage.dateFormat). */
    public static String formatWithAppDatePattern(long millis) {
        return format(millis, Engage.dateFormat);
    }

    public static String formatWithAppDatePattern(String time) {
        return formatWithAppDatePattern(toMillis(time));
    }

    /** The time in the user's chosen time pattern (Engage.timeFormat). */
    public static String formatWithAppTimePattern(long millis) {
        return format(millis, Engage.timeFormat);
    }

    public static String formatWithDatePrefix(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatWithDatePrefix(String time, String pattern) {
        return format(toMillis(time), pattern);
    }

    /** The device zone's standard offset from UTC, in seconds. */
    public static int getRawOffsetSeconds() {
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    /** The device zone's current offset from UTC, daylight saving included, in minutes. */
    public static int getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    /** "just now", "5 min ago", "3 hrs ago" within a day, otherwise the date. */
    public static String getRelativeOrDate(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff >= 0 && diff < DAY) {
            return getRelativeTimeWithSuffix(millis, true);
        }
        return format(millis, "MMM dd, yyyy");
    }

    public static String getRelativeOrDate(String time) {
        return getRelativeOrDate(toMillis(time));
    }

    /** A time relative to now, such as "5 min ago", "yesterday" or "3 days ago". */
    public static String getRelativeTime(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < DAY) {
            return getRelativeTimeWithSuffix(millis, true);
        }
        long days = diff / DAY;
        if (days == 1) {
            return "yesterday";
        }
        if (days < 7) {
            return days + " days ago";
        }
        return format(millis, "MMM dd, yyyy");
    }

    public static String getRelativeTime(String time) {
        return getRelativeTime(toMillis(time));
    }

    /** "5 min", "3 hrs", "2 days" before now, with " ago" after it when withSuffix is set. */
    public static String getRelativeTimeWithSuffix(long millis, boolean withSuffix) {
        long diff = Math.max(0, System.currentTimeMillis() - millis);
        String text;
        if (diff < MINUTE) {
            return "just now";
        } else if (diff < HOUR) {
            long minutes = diff / MINUTE;
            text = minutes + (minutes == 1 ? " min" : " mins");
        } else if (diff < DAY) {
            long hours = diff / HOUR;
            text = hours + (hours == 1 ? " hr" : " hrs");
        } else if (diff < 30 * DAY) {
            long days = diff / DAY;
            text = days + (days == 1 ? " day" : " days");
        } else {
            return format(millis, "MMM dd, yyyy");
        }
        return withSuffix ? text + " ago" : text;
    }

    public static String getRelativeTimeWithSuffix(String time, boolean withSuffix) {
        return getRelativeTimeWithSuffix(toMillis(time), withSuffix);
    }

    public static boolean isOlderThanOneDay(long millis) {
        return System.currentTimeMillis() - millis > DAY;
    }

    public static boolean isOlderThanOneDay(String time) {
        return isOlderThanOneDay(toMillis(time));
    }

    /** Midnight (local) of a "MM/dd/yyyy" date, or 0 when it does not parse. */
    public static long parseDateMdy(String date) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A "yyyy-MM-dd HH:mm:ss" UTC time (as the sign-on pages send expiry dates), or 0. */
    public static long parseToMillis(String dateTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return formatter.parse(dateTime.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A "yyyy-MM-dd HH:mm:ss" time given at offsetSeconds from UTC, as epoch milliseconds. */
    public static long parseWithRawOffset(String dateTime, String offsetSeconds) {
        long utc = parseToMillis(dateTime);
        long offset = 0;
        if (offsetSeconds != null && offsetSeconds.trim().length() > 0) {
            offset = Long.parseLong(offsetSeconds.trim()) * 1000;
        }
        return utc - offset;
    }

    /** Starts the polling alarm (MangoAlarmReceiver) that stands in for push when push is off. */
    public static void scheduleAlarm(Context context, long startMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MangoAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startMillis, POLL_INTERVAL, pendingIntent);
    }
}
