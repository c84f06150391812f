/*
 * Rounds the current time down to its minute for tick times, and finds local midnight at the start
 * of today, both from Clock.
 */
package com.pridarix.common.util;

import org.joda.time.LocalDate;

/**
 * Step ticks are kept per minute: a tick's time is the start of its minute.
 */
public final class TimeUtils {
    public static final long MINUTE_MS = 60 * 1000L;
    public static final long DAY_MS = 24 * 60 * MINUTE_MS;

    private TimeUtils() {
    }

    /** The start of the current minute. */
    public static long currentTickTime() {
        long now = Clock.now();
        // Drops the part past the whole minute. For example, now = 125500 gives 125500 % 60000 =
        // 5500, and 125500 - 5500 = 120000.
        return now - now % MINUTE_MS;
    }

    /** Midnight at the start of today, local time. */
    public static long startOfToday() {
        // LocalDate uses the default time zone, so the result moves with the device's zone
        // setting.
        return new LocalDate(Clock.now()).toDateTimeAtStartOfDay().getMillis();
    }
}
