package com.pridarix.up.eat;

import com.pridarix.up.jbframework.UpDayActivity;

/**
 * Food logging for the day (today unless one is given).
 */
public class EatFragmentActivity extends UpDayActivity {
}
