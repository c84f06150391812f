/*
 * Opens the day screens with the day offset in the intent, and subclasses read it back from
 * EXTRA_DAYS_BACK.
 */
package com.pridarix.up.jbframework;

import android.app.Fragment;
import android.content.Intent;

/**
 * A screen about one day (extra_param_days_back days before today; today without it).
 */
public abstract class UpDayActivity extends UpActivity {
    public static final String EXTRA_DAYS_BACK = "extra_param_days_back";

    /** Opens the screen for the day, its result going to the fragment. */
    protected static void start(Fragment fragment, Class<? extends UpDayActivity> screen, int daysBack, int requestCode) {
        // The fragment must be attached, since its activity is the intent's context; the result
        // comes back to the fragment's onActivityResult with requestCode.
        Intent intent = new Intent(fragment.getActivity(), screen);
        intent.putExtra(EXTRA_DAYS_BACK, daysBack);
        fragment.startActivityForResult(intent, requestCode);
    }
}
