// Stand-in for the band radio's database (band hardware): the user and band handed to the radio, the bands a run places nearby and the heart rates they measure.
package com.pridarix.ble.common;

import android.app.ActivityThread;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridarix.ble.sparta.SpartaDevice;

import java.util.ArrayList;
import java.util.List;

public class PridarixDatabase extends SQLiteOpenHelper {
    private static final String NAME = "pridarix.db";
    private static PridarixDatabase instance;
    private final Context context;

    private PridarixDatabase(Context context) {
        super(context, NAME, null, 1);
        this.context = context;
    }

    public static synchronized PridarixDatabase getInstance() {
        Context app = ActivityThread.currentApplication();
        if (instance == null || instance.context != app) {
            instance = new PridarixDatabase(app);
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (xid TEXT PRIMARY KEY, band_device_id TEXT, is_current INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE nearby (address TEXT PRIMARY KEY, device_id TEXT, name TEXT, type INTEGER, firmware TEXT, hardware TEXT)");
        db.execSQL("CREATE TABLE heart_rate (device_id TEXT PRIMARY KEY, bpm INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static String getDatabasePath() {
        PridarixDatabase db = getInstance();
        db.getReadableDatabase();
        return db.context.getDatabasePath(NAME).getPath();
    }

    /** Puts a band within the radio's reach. */
    public static void placeNearby(SpartaDevice device) {
        ContentValues values = new ContentValues();
        values.put("address", device.address);
        values.put("device_id", device.deviceId);
        values.put("name", device.name);
        values.put("type", device.type);
        values.put("firmware", device.firmwareVersion);
        values.put("hardware", device.hardwareRevision);
        getInstance().getWritableDatabase().insertWithOnConflict("nearby", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static List<SpartaDevice> getNearbyDevices() {
        List<SpartaDevice> devices = new ArrayList<>();
        Cursor c = getInstance().getReadableDatabase().rawQuery("SELECT address, device_id, name, type, firmware, hardware FROM nearby ORDER BY address", null);
        try {
            while (c.moveToNext()) {
                devices.add(new SpartaDevice(c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5)));
            }
        } finally {
            c.close();
        }
        return devices;
    }

    public void setUser(String xid) {
        getWritableDatabase().execSQL("UPDATE user SET is_current = 0");
        getWritableDatabase().execSQL("INSERT OR IGNORE INTO user (xid) VALUES (?)", new Object[]{xid});
        getWritableDatabase().execSQL("UPDATE user SET is_current = 1 WHERE xid = ?", new Object[]{xid});
    }

    public String getUser() {
        Cursor c = getReadableDatabase().rawQuery("SELECT xid FROM user WHERE is_current = 1", null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public void setUserBand(String xid, String deviceId) {
        getWritableDatabase().execSQL("INSERT OR IGNORE INTO user (xid) VALUES (?)", new Object[]{xid});
        getWritableDatabase().execSQL("UPDATE user SET band_device_id = ? WHERE xid = ?", new Object[]{deviceId, xid});
    }

    /** The user's band; null when the radio has none for the user. */
    public String getUserBand(String xid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT band_device_id FROM user WHERE xid = ?", new String[]{xid});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Takes the band out of the radio's reach. */
    public static void removeNearby(String deviceId) {
        getInstance().getWritableDatabase().delete("nearby", "device_id = ?", new String[]{deviceId});
    }

    /** Writes a new firmware version to the band in reach; false when it is not in reach. */
    public static boolean setFirmware(String deviceId, String firmwareVersion) {
        ContentValues values = new ContentValues();
        values.put("firmware", firmwareVersion);
        return getInstance().getWritableDatabase().update("nearby", values, "device_id = ?", new String[]{deviceId}) > 0;
    }

    /** The user the band was handed to, or null. */
    public String getBandOwner(String deviceId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT xid FROM user WHERE band_device_id = ?", new String[]{deviceId});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Makes the band measure this heart rate (beats per minute) while it is nearby. */
    public static void placeHeartRate(String deviceId, int bpm) {
        getInstance().getWritableDatabase().execSQL("INSERT OR REPLACE INTO heart_rate (device_id, bpm) VALUES (?, ?)", new Object[]{deviceId, bpm});
    }

    /** The heart rate placed for the band, 0 when none is. */
    public static int getHeartRate(String deviceId) {
        Cursor c = getInstance().getReadableDatabase().rawQuery("SELECT bpm FROM heart_rate WHERE device_id = ?", new String[]{deviceId});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
