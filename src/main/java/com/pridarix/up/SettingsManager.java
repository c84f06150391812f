/*
 * Reads the watch's step and card flags fresh from WearSettings on every call, and writes the
 * latest phone-recorded step count with its timestamp into the app's shared preferences. init must
 * run before getInstance, which returns null until then. The instance keeps the application
 * context, so it holds on to no activity.
 */
package com.pridarix.up;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridarix.common.wear.data.WearSettings;
import com.pridarix.up.data.UpSteps;

/**
 * The watch's settings as the app reads them. The flags are read each time from where WearSettings
 * saves them, so there is one store; the steps the phone records are kept in the app's preferences.
 */
public class SettingsManager {
    /**
     * Key of the last step count; its time sits under KEY_UP_STEPS_TIME, and addSteps overwrites
     * both together.
     */
    static final String KEY_UP_STEPS = "up_steps";
    static final String KEY_UP_STEPS_TIME = "up_steps_timestamp";

    private static SettingsManager instance;

    private final Context context;

    private SettingsManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new SettingsManager(context.getApplicationContext());
    }

    public static SettingsManager getInstance() {
        return instance;
    }

    public boolean isStepTrackingEnabled() {
        // WearSettings is loaded again on each call, so a change saved there is seen on the next
        // call without refresh.
        return WearSettings.load(context).isStepsEnabled();
    }

    public boolean isCardsEnabled() {
        return WearSettings.load(context).isCardsEnabled();
    }

    /** Nothing is held between reads, so there is nothing to read again. */
    public void refresh() {
    }

    /**
     * Only the latest record is kept: each call replaces both the count and its time, and apply
     * writes to disk asynchronously.
     */
    public void addSteps(UpSteps steps) {
        preferences().edit()
                .putInt(KEY_UP_STEPS, steps.steps)
                .putLong(KEY_UP_STEPS_TIME, steps.timestamp)
                .apply();
    }

    private SharedPreferences preferences() {
        // The same file as UpMicroApp.getPreferences.
        return context.getSharedPreferences("com.pridarix.upopen", Context.MODE_PRIVATE);
    }
}
