/*
 * Stores per-day step totals in the day_records table and drops old days from it.
 */
package com.pridarix.up.data;

import com.pridarix.common.util.Clock;
import com.pridarix.common.util.TimeUtils;

/**
 * A day's step total (day: the day's start).
 */
public class DayRecord {
    static final String TABLE = "day_records";

    public static void removeOlderThanDays(int days) {
        // The cut-off is now minus the given number of whole days. With days 7, a day starting
        // eight days ago is deleted and one starting six days ago stays.
        UpDatabase.db().delete(TABLE, "day < ?",
                new String[] {String.valueOf(Clock.now() - days * TimeUtils.DAY_MS)});
    }
}
