/*
 * Shows one day's heart rates: it reads which day from its intent and, the first time it is
 * created, puts a BackgroundHeartRateFragment into heart_rates_content.
 */
package com.pridarix.up.heartrates;

import android.os.Bundle;

import com.pridarix.up.R;
import com.pridarix.up.jbframework.UpDayActivity;

/**
 * The heart rates of a day (extra_param_days_back days before today; today without it), hosting
 * the background heart-rate screen.
 */
public class HeartRatesDetailsActivity extends UpDayActivity {
    /**
     * Days before today of the shown day; 0, meaning today, when the intent has no
     * extra_param_days_back.
     */
    public int selectedDaysBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedDaysBack = getIntent().getIntExtra(EXTRA_DAYS_BACK, 0);
        setContentView(R.layout.activity_heart_rates_details);
        // Only on first creation: after a recreation the fragment manager puts back the fragment
        // it had, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.heart_rates_content, new BackgroundHeartRateFragment()).commit();
        }
    }
}
