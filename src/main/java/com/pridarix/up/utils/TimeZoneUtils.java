/*
 * Formats epoch seconds with a copy of the given formatter set to the chosen time zone.
 */
package com.pridarix.up.utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Times shown in the time zone they were recorded in.
 */
public class TimeZoneUtils {

    /** The time (epoch seconds) in the formatter's form, in the time zone given (null: the device's). */
    public static CharSequence formatTimestamp(long seconds, DateFormat formatter, String timezone) {
        // Works on a clone so the caller's formatter keeps its own zone.
        DateFormat format = (DateFormat) formatter.clone();
        // An id that TimeZone doesn't recognise yields GMT.
        format.setTimeZone(timezone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone));
        return format.format(new Date(seconds * 1000));
    }
}
