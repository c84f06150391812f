/*
 * Holds one day of a user's heart rates and keeps it in heart_rates as JSON, one row per user and
 * date. save writes the item, and queryHeartRatesForGraphData parses every matching row. The
 * resting rate and the average background rate are computed over the current user's rows through
 * forCurrentUser, which relies on User.getCurrent.
 */
package com.pridarix.up.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridarix.framework.orm.Builder;
import com.pridarix.up.ArmstrongProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's heart rates of one day (/users/@me/heartrates?date=yyyyMMdd): the resting heart rate
 * and the background, resting and on-demand readings (ticks). Kept as JSON in the app database's
 * heart_rates table, one row per user and day.
 */
public class HeartRatesItem {
    public String date;
    public int resting_heartrate;
    public HrTick[] bhr_ticks;
    public HrTick[] rhr_ticks;
    public HrTick[] odhr_ticks;

    /** One reading: beats per minute at a time (epoch seconds); ticks sort by time. */
    public static class HrTick implements Comparable<HrTick> {
        public long time;
        public int hr;

        @Override
        public int compareTo(HrTick other) {
            // Compares instead of subtracting, so times far apart cannot overflow an int result.
            return time < other.time ? -1 : (time == other.time ? 0 : 1);
        }
    }

    public HrTick[] getBackgroundHrTicks() {
        // A missing list comes back as a new empty array, so callers can loop without null checks.
        return bhr_ticks == null ? new HrTick[0] : bhr_ticks;
    }

    public HrTick[] getRestingHrTicks() {
        return rhr_ticks == null ? new HrTick[0] : rhr_ticks;
    }

    public HrTick[] getOndemandHrTicks() {
        return odhr_ticks == null ? new HrTick[0] : odhr_ticks;
    }

    /** Keeps the item as the user's heart rates of its day. */
    public void save(String xid) {
        ContentValues values = new ContentValues();
        values.put("xid", xid);
        values.put("date", date);
        values.put("json", Builder.generateJson(this));
        ArmstrongProvider.getDatabase().insertWithOnConflict("heart_rates", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The user's items of the day (yyyyMMdd). */
    public static List<HeartRatesItem> queryHeartRatesForGraphData(String date, String xid) {
        List<HeartRatesItem> items = new ArrayList<>();
        Cursor cursor = ArmstrongProvider.getDatabase().rawQuery(
                "SELECT json FROM heart_rates WHERE date = ? AND xid = ?", new String[]{date, xid});
        try {
            while (cursor.moveToNext()) {
                HeartRatesItem item = new Builder<HeartRatesItem>(HeartRatesItem.class).createFromJson(cursor.getString(0));
                // Rows the builder returns null for are skipped rather than added as null.
                if (item != null) {
                    items.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** The resting heart rate of the day, 0 when none is kept. */
    public static int queryHeartRateForDate(String date) {
        int rate = 0;
        for (HeartRatesItem item : forCurrentUser(date)) {
            // The last item with a positive rate wins, and zeros never overwrite: rates 58, 0, 61
            // give 61, while 58, 0 give 58.
            rate = item.resting_heartrate > 0 ? item.resting_heartrate : rate;
        }
        return rate;
    }

    /** The rounded average of the day's background readings, 0 when there are none. */
    public static int queryAverageBhrForDate(String date) {
        long sum = 0;
        int count = 0;
        for (HeartRatesItem item : forCurrentUser(date)) {
            for (HrTick tick : item.getBackgroundHrTicks()) {
                // sum is a long, so many readings cannot overflow it.
                sum += tick.hr;
                count++;
            }
        }
        // For example, readings 60 and 61 average 60.5 and round to 61. With no readings the
        // division is skipped and 0 is returned.
        return count == 0 ? 0 : Math.round((float) sum / count);
    }

    private static List<HeartRatesItem> forCurrentUser(String date) {
        // Reads the rows keyed by the current user's xid.
        return queryHeartRatesForGraphData(date, User.getCurrent().xid);
    }
}
