package com.pridarix.up.sleep;

import com.pridarix.up.ArmstrongApplication;
import com.pridarix.up.R;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.datamodel.SleepRecovery;
import com.pridarix.up.jbframework.UpDayActivity;
import com.pridarix.up.utils.Utils;

/**
 * The day's sleep; opened from a sleep recovery (handed over as transient data under
 * KEY_SLEEP_RECOVERY), the recovered sleep's start and end in its time zone.
 */
public class SleepActivity extends UpDayActivity {
    public static final String KEY_SLEEP_RECOVERY = "sleep_recovery";
    public static final String EXTRA_FROM_SLEEP_RECOVERY = "from_sleep_recovery";

    @Override
    protected String describe(Score score) {
        SleepRecovery recovery = getIntent().getBooleanExtra(EXTRA_FROM_SLEEP_RECOVERY, false)
                ? (SleepRecovery) ArmstrongApplication.getInstance().removeTransientData(KEY_SLEEP_RECOVERY) : null;
        if (recovery != null) {
            return getString(R.string.me_recovered_sleep, Utils.formatTime(recovery.start_time, recovery.timezone, this),
                    Utils.formatTime(recovery.end_time, recovery.timezone, this));
        }
        return getString(R.string.me_sleep_review, score.sleep == null ? 0 : score.sleep.duration / 60,
                score.sleep == null ? 0 : score.sleep.goal / 60);
    }
}
