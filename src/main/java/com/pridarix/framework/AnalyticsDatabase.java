/*
 * Keeps analytics events in a local SQLite table through one static helper that init creates.
 * insert adds a row marked unsent, getPending reads the oldest unsent rows in id order, and
 * markSent flags the ones the caller has sent, so rows move through a queue and are kept
 * afterwards.
 */
package com.pridarix.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The analytics events saved on this device (name, time, JSON) until they are sent.
 */
public class AnalyticsDatabase extends SQLiteOpenHelper {
    /**
     * Every static method uses this helper, so init must run first, or they fail on a null
     * instance.
     */
    private static AnalyticsDatabase instance;

    private AnalyticsDatabase(Context context) {
        super(context, "analytics.db", null, 1);
    }

    /**
     * Calling init again closes the old helper before replacing it. The application context keeps
     * the helper from holding on to an activity.
     */
    public static synchronized void init(Context context) {
        if (instance != null) {
            instance.close();
        }
        instance = new AnalyticsDatabase(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ordering by _id gives insertion order. sent starts at 0
        // for every new row.
        db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, time INTEGER NOT NULL,"
                + " json TEXT NOT NULL, sent INTEGER NOT NULL DEFAULT 0)");
    }

    /**
     * The schema is at version 1 with no upgrade steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static long insert(String name, long time, String json) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("time", time);
        values.put("json", json);
        // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be added, for
        // example when a NOT NULL column gets null.
        return instance.getWritableDatabase().insert("event", null, values);
    }

    /** Up to limit unsent events, oldest first: id to JSON. */
    public static Map<Long, String> getPending(int limit) {
        Map<Long, String> pending = new LinkedHashMap<>();
        // The limit is passed as a bound string argument. For example, limit 50 reads at most the
        // 50 oldest unsent rows.
        Cursor c = instance.getReadableDatabase().rawQuery(
                "SELECT _id, json FROM event WHERE sent = 0 ORDER BY _id LIMIT ?", new String[]{String.valueOf(limit)});
        try {
            while (c.moveToNext()) {
                // LinkedHashMap keeps the query's id order, so callers iterate oldest first.
                pending.put(c.getLong(0), c.getString(1));
            }
        } finally {
            c.close();
        }
        return pending;
    }

    public static void markSent(Collection<Long> ids) {
        SQLiteDatabase db = instance.getWritableDatabase();
        // All the updates run in one transaction, so either every id is flagged or, on an
        // exception, none are. Ids that match no row change nothing.
        db.beginTransaction();
        try {
            for (Long id : ids) {
                db.execSQL("UPDATE event SET sent = 1 WHERE _id = ?", new Object[]{id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
