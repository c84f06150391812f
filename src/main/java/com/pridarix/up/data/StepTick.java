/*
 * Stores per-minute step counts in UpDatabase's step_ticks table, keyed by minute start and type,
 * and reads them back. save writes one tick, and queryList reads one type's ticks in a time range,
 * oldest first. The today helpers read type 0 ticks from the start of today up to now and sum
 * them. removeOlderThanDays trims the table by age.
 */
package com.pridarix.up.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridarix.common.util.Clock;
import com.pridarix.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps counted in one minute (timestamp: the minute's start). Type 0 is the watch's own step
 * counter. Saving a tick again replaces its stored value.
 */
public class StepTick {
    static final String TABLE = "step_ticks";

    public long timestamp;
    public int value;
    public int type;

    /** A tick that has not started (timestamp 0) has nothing to store. */
    public void save() {
        // Such a tick is dropped without writing anything or reporting an error.
        if (timestamp == 0) return;
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        values.put("type", type);
        values.put("value", value);
        // The table's key is (timestamp, type), so saving the same minute and type again
        // overwrites the value instead of adding to it.
        UpDatabase.db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The ticks of the type from from to to, both included, oldest first. */
    public static List<StepTick> queryList(SQLiteDatabase db, int type, long from, long to) {
        List<StepTick> ticks = new ArrayList<>();
        // The bounds are bound as strings into the selection, and ordering by timestamp gives
        // oldest first.
        Cursor cursor = db.query(TABLE, new String[] {"timestamp", "value", "type"},
                "type = ? AND timestamp >= ? AND timestamp <= ?",
                new String[] {String.valueOf(type), String.valueOf(from), String.valueOf(to)},
                null, null, "timestamp");
        try {
            while (cursor.moveToNext()) {
                StepTick tick = new StepTick();
                tick.timestamp = cursor.getLong(0);
                tick.value = cursor.getInt(1);
                tick.type = cursor.getInt(2);
                ticks.add(tick);
            }
        } finally {
            // Closed in finally, so a failing read does not leave the cursor open.
            cursor.close();
        }
        return ticks;
    }

    public static List<StepTick> queryStepsTodayUntilNow() {
        // Only type 0 ticks count; ticks of other types are left out of today's total.
        return queryList(UpDatabase.db(), 0, TimeUtils.startOfToday(), Clock.now());
    }

    public static int getTodaysStepsUntilNow() {
        int sum = 0;
        for (StepTick tick : queryStepsTodayUntilNow()) {
            // For example, ticks of 12, 30 and 0 give 42, and no ticks at all give 0.
            sum += tick.value;
        }
        return sum;
    }

    public static void removeOlderThanDays(int days) {
        // Removes ticks whose minute starts before now minus the given whole days, the same
        // cut-off DayRecord.removeOlderThanDays uses.
        UpDatabase.db().delete(TABLE, "timestamp < ?",
                new String[] {String.valueOf(Clock.now() - days * TimeUtils.DAY_MS)});
    }
}
