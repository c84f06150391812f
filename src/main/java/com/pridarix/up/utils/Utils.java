/*
 * Gathers static device helpers, most of which read the application context stored by init, so
 * init must run before getDeviceId and the auto-sleep animation methods. isPairingBlocked and
 * formatTime take their own context instead. The auto-sleep flag stores the time the animation was
 * done and compares it with the start of the current local day from getTimestampForDaysBack.
 */
package com.pridarix.up.utils;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.jbasynctask.ArmstrongTask;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.io.File;
import java.util.UUID;

/**
 * Helpers about this device.
 */
public class Utils {
    private static final String PREFS = "com.pridarix.up.utils";
    private static final String DEVICE_ID_KEY = "device_id";
    private static Context context;

    public static void init(Context appContext) {
        // Keeps the application context rather than the one passed in, so the static field holds
        // no activity.
        context = appContext.getApplicationContext();
    }

    /**
     * The device's Android id; where the device has none, an id made once and kept in the
     * preferences.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(DEVICE_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes before returning, so every later call reads this same id back.
            prefs.edit().putString(DEVICE_ID_KEY, id).commit();
        }
        return id;
    }

    /** The platform's HTTP user agent ("Dalvik/... (Linux; U; Android ...; model Build/...)"). */
    public static String getDeviceUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.length() == 0) {
            // Built from Build fields in the same form as the platform's own agent, used when the
            // property is unset or empty.
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                    + " Build/" + Build.ID + ")";
        }
        return agent;
    }

    /** UPLogs on the external storage, where the app writes the files it sends; made when missing. */
    public static File getStorageDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "UPLogs");
        // The result of mkdirs is not checked: the path is returned whether or not the directory
        // exists.
        dir.mkdirs();
        return dir;
    }

    /**
     * Whether the phone cannot pair a band of this type (it has no Bluetooth Low Energy, which the
     * bands use); if so, says so in a dialog.
     */
    public static boolean isPairingBlocked(Context context, BandManager.BandType bandType) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        // Needs a context that can show a dialog, such as an activity; the dialog only informs,
        // and its OK button closes it.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.oobe_pairing_blocked, bandType.getDisplayName()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    private static final String AUTO_SLEEP_ANIMATION_KEY = "auto_sleep_animation_time";

    /** True until the auto-sleep animation has been done today. */
    public static boolean isAutoSleepAnimationPending() {
        long done = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(AUTO_SLEEP_ANIMATION_KEY, 0);
        // With nothing stored the value is 0, so the animation is pending. Example: done yesterday
        // at 23:00 is earlier than today's midnight, so it is pending again today.
        return done < getTimestampForDaysBack(0);
    }

    public static void setAutoSleepAnimationDone() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(AUTO_SLEEP_ANIMATION_KEY, System.currentTimeMillis()).commit();
    }

    public static void clearAutoSleepAnimationTime() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(AUTO_SLEEP_ANIMATION_KEY).commit();
    }

    /** The start (epoch milliseconds, local time) of the day daysBack days before today. */
    public static long getTimestampForDaysBack(int daysBack) {
        // Uses the device's default time zone through Joda's LocalDate; daysBack 1 gives the start
        // of yesterday.
        return LocalDate.now().minusDays(daysBack).toDateTimeAtStartOfDay().getMillis();
    }

    /** How many days before today the time (epoch milliseconds) lies, local time. */
    public static int getDaysBackForTimestamp(long millis) {
        // Counts whole local dates between the two, so a time earlier today gives 0, any time
        // yesterday gives 1, and a future date gives a negative number.
        return Days.daysBetween(new LocalDate(millis), LocalDate.now()).getDays();
    }

    /** True when the task's result can no longer be shown: no task, or its screen is gone. */
    public static boolean isTaskResultInvalid(Activity activity, ArmstrongTask task) {
        return task == null || activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** True when food was logged on the score's day. */
    public static boolean hasFoodScore(Score score) {
        return score != null && score.food != null && score.food.score > 0;
    }

    /** The time (epoch seconds) in the device's time format, in the time zone given (null: the device's). */
    public static String formatTime(long seconds, String timezone, Context context) {
        return TimeZoneUtils.formatTimestamp(seconds, android.text.format.DateFormat.getTimeFormat(context), timezone).toString();
    }
}
