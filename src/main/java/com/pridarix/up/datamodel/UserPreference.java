/*
 * Loads and saves the current user's preferences as one JSON row of user_preference, keyed by xid.
 * fetchUserPreference looks up the current user, reads the row or falls back to defaults, and
 * stores the xid. save then writes back to that same row, so an object to be saved must come from
 * fetchUserPreference.
 */
package com.pridarix.up.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridarix.framework.orm.Builder;
import com.pridarix.up.ArmstrongProvider;

/**
 * The current user's choices and the app's notes about them (help overlay shown, latest on-demand
 * heart rate), kept as JSON in the app database's user_preference table, one row per user.
 */
public class UserPreference {
    public boolean mescreen_helpoverlay_shown;
    public boolean odhr_first_reading_screen_already_displayed;
    /** Beats per minute of the latest on-demand reading; 0 when there is none. */
    public int latest_odhr_value;
    /** Seconds since the epoch of the latest on-demand reading; 0 when there is none. */
    public long latest_odhr_timestamp;

    private transient String xid;

    /** The current user's preferences (a user with none yet gets the defaults). */
    public static UserPreference fetchUserPreference() {
        User user = User.getCurrent();
        // With no current user, or a user without an xid, the empty string becomes the key, so all
        // such cases read and write the same row.
        String xid = user == null || user.xid == null ? "" : user.xid;
        UserPreference preference = null;
        Cursor cursor = ArmstrongProvider.getDatabase().rawQuery(
                "SELECT json FROM user_preference WHERE xid = ?", new String[]{xid});
        try {
            if (cursor.moveToFirst()) {
                preference = new Builder<UserPreference>(UserPreference.class).createFromJson(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // Defaults are used when no row exists or when the builder returns null for it.
        if (preference == null) {
            preference = new UserPreference();
        }
        // Set after parsing, so it applies to stored and default preferences alike.
        preference.xid = xid;
        return preference;
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("xid", xid);
        values.put("json", Builder.generateJson(this));
        // Replace on conflict overwrites the user's existing row instead of failing.
        ArmstrongProvider.getDatabase().insertWithOnConflict("user_preference", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
