/*
 * Opens the SQLite file behind the step store and creates its two tables the first time the file
 * is opened. init must run before db(), which opens or creates the file on demand through the
 * helper.
 */
package com.pridarix.up.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The watch's step store: the step ticks (steps per minute, by type) and the day records.
 */
public class UpDatabase extends SQLiteOpenHelper {
    private static final String NAME = "upmicro.db";
    private static final int VERSION = 1;

    private static UpDatabase instance;

    private UpDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized void init(Context context) {
        // Closes an earlier helper, so re-initialising does not leave a second open connection to
        // the same file.
        if (instance != null) instance.close();
        instance = new UpDatabase(context.getApplicationContext());
    }

    public static SQLiteDatabase db() {
        // Throws NullPointerException if init has not run, since instance is still null.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key lets each minute hold one tick per type.
        db.execSQL("CREATE TABLE " + StepTick.TABLE + " (timestamp INTEGER NOT NULL, type INTEGER NOT NULL,"
                + " value INTEGER NOT NULL, PRIMARY KEY (timestamp, type))");
        db.execSQL("CREATE TABLE " + DayRecord.TABLE + " (day INTEGER PRIMARY KEY, steps INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
