/*
 * Loads and saves a pledge as one JSON row of the pledge table, keyed by its xid. Unlike
 * ApplicationSettings, the xid is a public field and is written into the JSON as well. getPledge
 * returns null, not a default, when no row exists.
 */
package com.pridarix.up.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridarix.framework.orm.Builder;
import com.pridarix.up.ArmstrongProvider;

/**
 * Something the user pledged to do (drink water, log food...), as the score's insights name it;
 * kept as JSON in the app database's pledge table with the user's answers about it.
 */
public class Pledge {
    public String xid;
    public String title;
    /** The user said no to repeating the pledge tomorrow. */
    public boolean repeatTomorrowDeclined;

    public static Pledge getPledge(String xid) {
        Cursor cursor = ArmstrongProvider.getDatabase().rawQuery("SELECT json FROM pledge WHERE xid = ?", new String[]{xid});
        try {
            // Null when no row matches or when the builder returns null for the stored JSON.
            return cursor.moveToFirst() ? new Builder<Pledge>(Pledge.class).createFromJson(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("xid", xid);
        values.put("json", Builder.generateJson(this));
        // Replace on conflict, so a clash with the existing row overwrites it instead of failing.
        ArmstrongProvider.getDatabase().insertWithOnConflict("pledge", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
