package com.ms.engage.utils;

/**
 * Date helpers of the idea screens; they share DateTimeUtils' rules.
 */
public final class DateUtility {

    private DateUtility() {
    }

    /** A time relative to now, as DateTimeUtils.getRelativeTime. */
    public static String getRelativeTime(long millis) {
        return DateTimeUtils.getRelativeTime(millis);
    }

    public static String getRelativeTime(String time) {
        return DateTimeUtils.getRelativeTime(time);
    }
}
