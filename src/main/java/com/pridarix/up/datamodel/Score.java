/*
 * Holds one day's score as the server sends it and stores it as JSON in score, keyed by date.
 * getScore parses the stored row for a day, and save writes this object under its date. The nested
 * classes mirror the sections of the JSON. Only move is created with the object; the other
 * sections stay null unless the JSON supplies them.
 */
package com.pridarix.up.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridarix.framework.orm.Builder;
import com.pridarix.up.ArmstrongProvider;

/**
 * A day's health credits as the server scores them (/users/@me/score?date=yyyyMMdd): its move,
 * sleep, food, mood and heart-rate parts, the latest workout and sleep recovery, and its insights.
 * The last one fetched for each day is kept as JSON in the app database's score table.
 */
public class Score {
    public String date;
    /**
     * A new Score always has a Move, so its steps and goal read 0 instead of throwing before data
     * arrives.
     */
    public Move move = new Move();
    public Sleep sleep;
    public Food food;
    public Mood mood;
    public HeartRate heartrate;
    public Workout workout;
    public SleepRecovery sleep_recovery;
    public Insights insights;

    public static class Move {
        public int steps;
        public int goal;
        /** Seconds of active time. */
        public float active_time;
    }

    public static class Sleep {
        /** Seconds asleep. */
        public int duration;
        public int goal;
    }

    public static class Food {
        /** 0 to 100; 0 when nothing was logged. */
        public int score;
    }

    public static class Mood {
        public String title;
    }

    /** Beats per minute, each with the time (epoch seconds) it was last updated. */
    public static class HeartRate {
        public int rhr;
        public long last_updated_timestamp;
        public int bg_hr;
        public long last_updated_bg_hr_timestamp;
    }

    /**
     * latest_type is an Integer, so an absent type stays null and is told apart from a type
     * numbered 0.
     */
    public static class Workout {
        /** An ActivityUtil.WorkoutSubType value. */
        public Integer latest_type;
        /** Seconds. */
        public int total_time;
    }

    public static class SleepRecovery {
        public String xid;
        public String timezone;
        public long start_time;
        public long end_time;

        /** A recovery names a sleep that can be reviewed: one with an id and a duration. */
        public boolean hasSleepReview() {
            // For example, start 100 and end 100 give false, and a missing xid gives false
            // whatever the times.
            return xid != null && end_time > start_time;
        }
    }

    public static class Insights {
        public InsightItem[] items;
    }

    public static class InsightItem {
        public String group_key;
        public String display_location;
        public String title;
        public String body;
        /** The smart coach's advice that goes with the insight. */
        public String coach_text;
        public Pledge pledge;
    }

    /** The stored score of the day (yyyyMMdd), or null when none was fetched. */
    public static Score getScore(String date) {
        Cursor cursor = ArmstrongProvider.getDatabase().rawQuery("SELECT json FROM score WHERE date = ?", new String[]{date});
        try {
            // Null when no row exists for the date or when the builder returns null.
            return cursor.moveToFirst() ? new Builder<Score>(Score.class).createFromJson(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("json", Builder.generateJson(this));
        // Replace on conflict, so the newest fetch of a day overwrites the older row.
        ArmstrongProvider.getDatabase().insertWithOnConflict("score", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
