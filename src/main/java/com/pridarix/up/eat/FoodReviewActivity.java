/*
 * Launches the review from a fragment through UpDayActivity's start, passing this class, daysBack
 * and requestCode.
 */
package com.pridarix.up.eat;

import android.app.Fragment;

import com.pridarix.up.jbframework.UpDayActivity;

/**
 * The review of the day's food.
 */
public class FoodReviewActivity extends UpDayActivity {

    public static void start(Fragment fragment, int daysBack, int requestCode) {
        start(fragment, FoodReviewActivity.class, daysBack, requestCode);
    }
}
