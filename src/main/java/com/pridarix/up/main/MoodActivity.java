package com.pridarix.up.main;

import android.content.Intent;

import com.pridarix.up.jbframework.UpDayActivity;

/**
 * The mood of the day the Me screen shows.
 */
public class MoodActivity extends UpDayActivity {

    /** Opens the mood of the fragment's day; x and y are where its mood part is on the screen. */
    public static void start(MeFragment fragment, int requestCode, float x, float y) {
        Intent intent = new Intent(fragment.getActivity(), MoodActivity.class);
        intent.putExtra(EXTRA_DAYS_BACK, fragment.daysBack);
        fragment.startActivityForResult(intent, requestCode);
    }
}
