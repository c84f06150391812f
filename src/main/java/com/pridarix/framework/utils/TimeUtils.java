/*
 * Works out local-time day boundaries in epoch seconds, and formats dates as yyyyMMdd text keys.
 */
package com.pridarix.framework.utils;

import org.joda.time.LocalDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Days as the app keeps them: yyyyMMdd, local time.
 */
public class TimeUtils {

    /** The last second (epoch seconds) of the day daysBack days before today. */
    public static long getEndOfDaySeconds(int daysBack) {
        // Takes the start of the day after the target day and steps back one second. For daysBack
        // 1, minusDays(0) is today's midnight, so the result is the last second of yesterday;
        // daysBack 0 gives the end of today.
        return LocalDate.now().minusDays(daysBack - 1).toDateTimeAtStartOfDay().getMillis() / 1000 - 1;
    }

    /** The day of the date as yyyyMMdd. */
    public static String formatDate(Date date) {
        // A new formatter each call, because SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits ASCII, and the default time zone picks the day.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }
}
