/*
 * Holds the watch settings that load fills from a private preferences file and save writes back.
 * As WearData, the same object travels to and from the phone on /settings, under the same key
 * strings it uses in storage. lastSyncTime is kept only on the watch. It never enters the data
 * map, so a settings object filled from the phone always has it at 0, and save then keeps the
 * stored value. hasChanges compares only the three user settings and ignores the send time.
 */
package com.pridarix.common.wear.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pridarix.common.wear.WearData;

/**
 * The watch's settings, stored on the watch and exchanged with the phone on /settings: step
 * tracking and cards on or off, the update interval, and (watch only) the time of the last tick
 * synced.
 */
public class WearSettings extends WearData {
    public static final String PATH = "/settings";
    static final String PREFERENCES = "wear_settings";
    static final String KEY_TIME = "timestamp";
    static final String KEY_STEPS = "STEP_TRACKING_ENABLED";
    static final String KEY_CARDS = "CARDS_ENABLED";
    static final String KEY_INTERVAL = "interval";
    static final String KEY_LAST_SYNC = "lastSyncTime";
    public static final int DEFAULT_INTERVAL = 10000;

    /**
     * The annotation sets the key in the data map. Without it, the field name would be used, and
     * it would not match the stored key.
     */
    @JsonProperty(KEY_TIME)
    private long time;
    @JsonProperty(KEY_STEPS)
    private boolean stepsEnabled = true;
    @JsonProperty(KEY_CARDS)
    private boolean cardsEnabled = true;
    @JsonProperty(KEY_INTERVAL)
    private int interval;
    /**
     * Left out of toMap and fill, so it is never sent and never overwritten by received settings.
     */
    @JsonIgnore
    private long lastSyncTime;

    /**
     * Each missing key falls back to its default: time 0, both flags true, DEFAULT_INTERVAL, and
     * lastSyncTime 0.
     */
    public static WearSettings load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        WearSettings settings = new WearSettings();
        settings.time = preferences.getLong(KEY_TIME, 0);
        settings.stepsEnabled = preferences.getBoolean(KEY_STEPS, true);
        settings.cardsEnabled = preferences.getBoolean(KEY_CARDS, true);
        settings.interval = preferences.getInt(KEY_INTERVAL, DEFAULT_INTERVAL);
        settings.lastSyncTime = preferences.getLong(KEY_LAST_SYNC, 0);
        return settings;
    }

    /**
     * Settings that came from the phone carry no sync time (0): they keep the stored one.
     */
    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong(KEY_TIME, time)
                .putBoolean(KEY_STEPS, stepsEnabled)
                .putBoolean(KEY_CARDS, cardsEnabled)
                .putInt(KEY_INTERVAL, interval);
        // A value of 0 means "not set here": settings from the phone keep the stored sync time,
        // and save can never reset the stored value to 0.
        if (lastSyncTime != 0) {
            editor.putLong(KEY_LAST_SYNC, lastSyncTime);
        }
        // apply writes in the background, and load sees the new values at once.
        editor.apply();
    }

    /** Whether the other settings differ in what they set (the time they were sent aside). */
    public boolean hasChanges(WearSettings other) {
        // The send time is not compared. Two objects that differ only in time give false; an
        // interval of 5000 against 10000 gives true.
        return stepsEnabled != other.stepsEnabled || cardsEnabled != other.cardsEnabled
                || interval != other.interval;
    }

    @Override
    public String getSendDataPath() {
        return PATH;
    }

    public boolean isStepsEnabled() {
        return stepsEnabled;
    }

    public boolean isCardsEnabled() {
        return cardsEnabled;
    }

    public long getTime() {
        return time;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }
}
