/*
 * Opens the mood screen for the day the Me screen is on, with its result going back to that
 * fragment.
 */
package com.pridarix.up.main;

import com.pridarix.up.jbframework.UpDayActivity;

/**
 * The mood of the day the Me screen shows.
 */
public class MoodActivity extends UpDayActivity {

    /** Opens the mood of the fragment's day; x and y are where its mood part is on the screen. */
    public static void start(MeFragment fragment, int requestCode, float x, float y) {
        // The day comes from the fragment's daysBack, so the mood screen shows the same day as the
        // Me screen.
        start(fragment, MoodActivity.class, fragment.daysBack, requestCode);
    }
}
