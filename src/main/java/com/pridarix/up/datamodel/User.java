/*
 * Reads the current user from the user table and writes that user's app settings. getCurrent
 * returns null when no row is marked current or when the builder returns null. saveSettings goes
 * through ApplicationSettings, so the row is keyed by this user's xid.
 */
package com.pridarix.up.datamodel;

import android.database.Cursor;

import com.pridarix.framework.orm.Builder;
import com.pridarix.up.ArmstrongProvider;

/**
 * The signed-in user, kept as JSON in the app database's user table; the current one is the row
 * marked is_current. There is none until a sign-in stores it.
 */
public class User {
    public String xid;
    public String name;
    /** Seconds since the epoch. */
    public Long up_member_since;

    public static User getCurrent() {
        Cursor cursor = ArmstrongProvider.getDatabase().rawQuery(
                "SELECT json FROM user WHERE is_current = ? LIMIT 1", new String[]{"1"});
        try {
            return cursor.moveToFirst() ? new Builder<User>(User.class).createFromJson(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /** Keeps this user's choices of counting steps with the phone's motion sensor and with a watch. */
    public void saveSettings(boolean motionSensor, boolean androidWear) {
        // Loads first, so the object carries the xid that save needs; both flags are then
        // overwritten and saved together.
        ApplicationSettings settings = ApplicationSettings.getSettings(xid);
        settings.motion_sensor_setting = motionSensor;
        settings.android_wear_setting = androidWear;
        settings.save();
    }
}
