package com.pridarix.up.move;

import android.app.Fragment;

import com.pridarix.up.R;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.jbframework.UpDayActivity;

/**
 * The day's move: its steps against the goal.
 */
public class MoveReviewActivity extends UpDayActivity {

    public static void start(Fragment fragment, int daysBack, int requestCode) {
        start(fragment, MoveReviewActivity.class, daysBack, requestCode);
    }

    @Override
    protected String describe(Score score) {
        return getString(R.string.me_move_review, score.move == null ? 0 : score.move.steps, score.move == null ? 0 : score.move.goal);
    }
}
