/*
 * Opens through UpDayActivity's shared start with its class, the days back and the request code,
 * as the other day screens do.
 */
package com.pridarix.up.sleep;

import android.app.Fragment;

import com.pridarix.up.jbframework.UpDayActivity;

/**
 * The review of the day's sleep.
 */
public class SleepReviewActivity extends UpDayActivity {

    public static void start(Fragment fragment, int daysBack, int requestCode) {
        start(fragment, SleepReviewActivity.class, daysBack, requestCode);
    }
}
