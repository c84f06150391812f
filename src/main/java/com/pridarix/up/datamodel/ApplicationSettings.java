/*
 * Loads and saves a user's app settings as one JSON row of application_settings, keyed by xid.
 * getSettings reads the row or falls back to defaults and remembers the xid. save then uses that
 * xid as the row key, so an object to be saved must come from getSettings.
 */
package com.pridarix.up.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridarix.framework.orm.Builder;
import com.pridarix.up.ArmstrongProvider;

/**
 * A user's settings of the app on this phone (counting steps with the phone's motion sensor, with a watch), kept as
 * JSON in the app database's application_settings table, one row per user.
 */
public class ApplicationSettings {
    public boolean motion_sensor_setting;
    public boolean android_wear_setting;

    /**
     * Kept beside the JSON as the row key; it is set only by getSettings.
     */
    private transient String xid;

    /** The settings of the user with this xid (defaults when none are stored yet). */
    public static ApplicationSettings getSettings(String xid) {
        ApplicationSettings settings = null;
        Cursor cursor = ArmstrongProvider.getDatabase().rawQuery(
                "SELECT json FROM application_settings WHERE xid = ?", new String[]{xid});
        try {
            if (cursor.moveToFirst()) {
                // If the builder returns null for the stored JSON, settings stays null and the
                // defaults below are used.
                settings = new Builder<ApplicationSettings>(ApplicationSettings.class).createFromJson(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        if (settings == null) {
            settings = new ApplicationSettings();
        }
        // Set after parsing, so it applies to stored and default settings alike.
        settings.xid = xid;
        return settings;
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("xid", xid);
        values.put("json", Builder.generateJson(this));
        // Replace on conflict overwrites the existing row instead of failing, so the user keeps
        // one row.
        ArmstrongProvider.getDatabase().insertWithOnConflict("application_settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
