package com.pridarix.up.eat;

import com.pridarix.up.R;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.jbframework.UpDayActivity;

/**
 * Food logging for the day (today unless one is given): what the day's food score is so far.
 */
public class EatFragmentActivity extends UpDayActivity {

    @Override
    protected String describe(Score score) {
        return getString(R.string.me_food_logging, score.food == null ? 0 : score.food.score);
    }
}
