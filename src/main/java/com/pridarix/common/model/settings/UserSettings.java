/*
 * Reads the daily step goal from a private preferences file into a new object, lets the caller
 * change it, and writes it back on save.
 */
package com.pridarix.common.model.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's own settings on the watch: the daily step goal.
 */
public class UserSettings {
    public static final int DEFAULT_GOAL = 10000;
    private static final String PREFERENCES = "user_settings";
    private static final String KEY_GOAL = "goal";

    private int goal;

    /** The settings as stored now. */
    public static UserSettings getInstance(Context context) {
        UserSettings settings = new UserSettings();
        // A goal that was never saved reads as DEFAULT_GOAL, so a new install starts at 10000.
        settings.goal = preferences(context).getInt(KEY_GOAL, DEFAULT_GOAL);
        return settings;
    }

    public int getGoal() {
        return goal;
    }

    /**
     * Changes only this object; each getInstance call builds a new one from storage, so the new
     * goal is lost unless save is called.
     */
    public void setGoal(int goal) {
        this.goal = goal;
    }

    public void save(Context context) {
        // apply queues the write and returns at once, and the in-memory preference value updates
        // straight away.
        preferences(context).edit().putInt(KEY_GOAL, goal).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
