/*
 * Shows a one-button alert with the no-network message; OK dismisses it and, only when asked, also
 * finishes the calling activity.
 */
package com.pridarix.up;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Tells the user the server could not be reached.
 */
public class NoNetworkDialog {

    /** Shows the dialog over the activity; with closeActivity, closing it closes the activity too. */
    public static void display(final Activity activity, final boolean closeActivity) {
        // AlertDialog needs an activity context to show its window, which is why an Activity is
        // taken and not a plain Context.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.me_no_network)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This runs only on OK; dismissing with back or an outside touch leaves
                        // the activity open even when closeActivity is true.
                        if (closeActivity) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
