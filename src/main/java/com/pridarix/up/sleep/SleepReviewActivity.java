package com.pridarix.up.sleep;

import android.app.Fragment;

import com.pridarix.up.R;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.jbframework.UpDayActivity;

/**
 * The review of the day's sleep: minutes asleep against the goal.
 */
public class SleepReviewActivity extends UpDayActivity {

    public static void start(Fragment fragment, int daysBack, int requestCode) {
        start(fragment, SleepReviewActivity.class, daysBack, requestCode);
    }

    @Override
    protected String describe(Score score) {
        return getString(R.string.me_sleep_review, score.sleep == null ? 0 : score.sleep.duration / 60,
                score.sleep == null ? 0 : score.sleep.goal / 60);
    }
}
