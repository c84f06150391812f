/*
 * Turns heart-rate readings, timed in epoch seconds, into Me screen text and comparison keys.
 * formatHeartRateTime relies on isSameDay to decide whether the date is needed; the other helpers
 * stand alone.
 */
package com.pridarix.up.heartrates;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.pridarix.framework.utils.TimeUtils;
import com.pridarix.up.utils.TimeZoneUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Heart-rate readings as the Me screen shows them: the value with its unit, the time, and the
 * ten-minute buckets readings are compared in.
 */
public class HeartHealthUtils {

    /** The time of the reading (epoch seconds); with its day in front when that is not the day (yyyyMMdd) shown. */
    public static String formatHeartRateTime(Context context, long seconds, String date) {
        // The time alone is built first; it is returned as is for a reading on the shown day.
        String time = TimeZoneUtils.formatTimestamp(seconds, android.text.format.DateFormat.getTimeFormat(context), null).toString();
        if (isSameDay(context, seconds, date)) {
            return time;
        }
        // Off the shown day the medium date goes in front, separated by a space.
        return TimeZoneUtils.formatTimestamp(seconds, android.text.format.DateFormat.getMediumDateFormat(context), null) + " " + time;
    }

    /** "value unit", the unit at half size. */
    public static Spanned formatHeartRateValue(Context context, String value, String unit) {
        // A null or empty unit gives the bare value with no trailing space.
        if (unit == null || unit.length() == 0) {
            return new SpannableString(value);
        }
        SpannableString text = new SpannableString(value + " " + unit);
        // The span starts past the value and its space: "72" and "bpm" make "72 bpm", with
        // characters 3 to 6 at half size.
        text.setSpan(new RelativeSizeSpan(0.5f), value.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** True when the reading (epoch seconds) falls on the day (yyyyMMdd), local time. */
    public static boolean isSameDay(Context context, long seconds, String date) {
        // Seconds are turned into milliseconds for Date; the reading's day in
        // TimeUtils.formatDate's form must equal date exactly.
        return TimeUtils.formatDate(new Date(seconds * 1000)).equals(date);
    }

    /** The start of the ten minutes the reading (epoch seconds) falls in. */
    public static Calendar getTenMinuteBucket(long seconds) {
        Calendar bucket = Calendar.getInstance();
        bucket.setTimeInMillis(seconds * 1000);
        // Integer division floors the minute to a multiple of ten: 10:47:31 becomes 10:40:00.000
        // in the default time zone.
        bucket.set(Calendar.MINUTE, bucket.get(Calendar.MINUTE) / 10 * 10);
        bucket.set(Calendar.SECOND, 0);
        bucket.set(Calendar.MILLISECOND, 0);
        return bucket;
    }
}
