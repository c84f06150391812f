/*
 * Owns the app's SQLite database through one static helper that init creates, and creates every
 * table on first open. The user and band tables mark the current row with is_current. Most tables
 * store their record as JSON text under a string key; feed has only a creation time, and
 * heart_rates is keyed by xid and date together. Callers must run init before getDatabase or
 * getDataFile.
 */
package com.pridarix.up;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * The app's SQLite database (its data file): the users and their bands, and the
 * feed.
 */
public class ArmstrongProvider {
    public static final String DATABASE_NAME = "armstrong.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Kept as the application context, so the helper does not hold on to an activity.
     */
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void init(Context appContext) {
        context = appContext.getApplicationContext();
        // A second init closes the old helper before replacing it, so two open helpers are never
        // left on the same file.
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE feed (time_created INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE user (xid TEXT PRIMARY KEY, json TEXT NOT NULL, is_current INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE band (device_id TEXT PRIMARY KEY, json TEXT NOT NULL, is_current INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE user_preference (xid TEXT PRIMARY KEY, json TEXT NOT NULL)");
                db.execSQL("CREATE TABLE application_settings (xid TEXT PRIMARY KEY, json TEXT NOT NULL)");
                db.execSQL("CREATE TABLE score (date TEXT PRIMARY KEY, json TEXT NOT NULL)");
                db.execSQL("CREATE TABLE pledge (xid TEXT PRIMARY KEY, json TEXT NOT NULL)");
                // The composite key allows one row per xid and date; inserting the same pair again
                // conflicts.
                db.execSQL("CREATE TABLE heart_rates (xid TEXT NOT NULL, date TEXT NOT NULL, json TEXT NOT NULL, PRIMARY KEY (xid, date))");
            }

            // The database is at version 1 with no upgrade steps.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The first call opens the file and, if it is new, runs onCreate to build the tables.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * Gives the database's path whether or not the file exists yet; getDatabasePath creates
     * nothing.
     */
    public static File getDataFile() {
        return context.getDatabasePath(DATABASE_NAME);
    }
}
