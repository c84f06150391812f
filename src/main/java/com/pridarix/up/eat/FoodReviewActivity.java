package com.pridarix.up.eat;

import android.app.Fragment;

import com.pridarix.up.R;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.jbframework.UpDayActivity;

/**
 * The review of the day's food: its food score.
 */
public class FoodReviewActivity extends UpDayActivity {

    public static void start(Fragment fragment, int daysBack, int requestCode) {
        start(fragment, FoodReviewActivity.class, daysBack, requestCode);
    }

    @Override
    protected String describe(Score score) {
        return getString(R.string.me_food_review, score.food == null ? 0 : score.food.score);
    }
}
