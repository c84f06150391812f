/*
 * Formats days counted back from today as yyyyMMdd strings.
 */
package com.pridarix.up.datamodel;

import org.joda.time.LocalDate;

/**
 * The days the user's events are kept by: yyyyMMdd, local time.
 */
public class UserEventsSync {

    /** The day daysBack days before today, as yyyyMMdd. */
    public static String getDatefordaysback(int daysBack) {
        // Uses the device's default time zone: daysBack 0 gives today, 1 gives yesterday, and a
        // negative value gives a day ahead.
        return LocalDate.now().minusDays(daysBack).toString("yyyyMMdd");
    }
}
