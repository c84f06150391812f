/*
 * A day screen whose only code is a start helper. The helper hands this class, the days back and
 * the request code to UpDayActivity's shared start.
 */
package com.pridarix.up.move;

import android.app.Fragment;

import com.pridarix.up.jbframework.UpDayActivity;

/**
 * The day's move.
 */
public class MoveReviewActivity extends UpDayActivity {

    public static void start(Fragment fragment, int daysBack, int requestCode) {
        start(fragment, MoveReviewActivity.class, daysBack, requestCode);
    }
}
