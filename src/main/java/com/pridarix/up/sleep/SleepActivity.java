/*
 * A day screen that declares two keys: KEY_SLEEP_RECOVERY names the transient data and
 * EXTRA_FROM_SLEEP_RECOVERY names an extra; this class reads neither.
 */
package com.pridarix.up.sleep;

import com.pridarix.up.jbframework.UpDayActivity;

/**
 * The day's sleep; opened from a sleep recovery (handed over as transient data under
 * KEY_SLEEP_RECOVERY).
 */
public class SleepActivity extends UpDayActivity {
    public static final String KEY_SLEEP_RECOVERY = "sleep_recovery";
    public static final String EXTRA_FROM_SLEEP_RECOVERY = "from_sleep_recovery";
}
