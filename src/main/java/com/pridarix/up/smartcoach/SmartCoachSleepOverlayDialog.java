/*
 * Shows the sleep message at most once per day. The day string from
 * UserEventsSync.getDatefordaysback(0) is saved in the app preferences when the overlay is shown,
 * and shouldShowOverlay compares today's string with the saved one.
 */
package com.pridarix.up.smartcoach;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.pridarix.up.ArmstrongApplication;
import com.pridarix.up.R;
import com.pridarix.up.datamodel.UserEventsSync;

/**
 * The sleep experiment's overlay over the Me screen, shown once a day.
 */
public class SmartCoachSleepOverlayDialog {
    private static final String SHOWN_KEY = "sleep_overlay_shown_date";

    private final Activity activity;
    /**
     * Kept so dismissOverlay can close it; null until showOverlay is called.
     */
    private AlertDialog dialog;

    public SmartCoachSleepOverlayDialog(Activity activity) {
        this.activity = activity;
    }

    /** True when the overlay was not shown today. */
    public static boolean shouldShowOverlay() {
        SharedPreferences prefs = ArmstrongApplication.getInstance().getAppPreferences();
        return !UserEventsSync.getDatefordaysback(0).equals(prefs.getString(SHOWN_KEY, null));
    }

    public void showOverlay() {
        // The date is saved before the dialog shows, so the day counts as done even if the dialog
        // is closed at once.
        ArmstrongApplication.getInstance().getAppPreferences().edit()
                .putString(SHOWN_KEY, UserEventsSync.getDatefordaysback(0)).commit();
        dialog = new AlertDialog.Builder(activity).setMessage(R.string.me_sleep_overlay)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void dismissOverlay() {
        // Does nothing before showOverlay has been called, or once the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
