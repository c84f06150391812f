/*
 * A text view that prints either a pledge's title or the water pledge design; the static helper
 * picks that design from feature flags.
 */
package com.pridarix.up.healthmeter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pridarix.up.R;
import com.pridarix.up.datamodel.Features;
import com.pridarix.up.datamodel.Pledge;

/**
 * A pledge on the Me screen: one the day's insights carry, or the water pledge.
 */
public class HealthCreditPledgeView extends TextView {

    public HealthCreditPledgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The background colour is fixed at creation; the pledge setters change only the text.
        setBackgroundColor(getResources().getColor(R.color.me_pledge));
    }

    /** The water pledge design the features make the user eligible for: droplet_fill, donut_fill or none. */
    public static String getWaterPledgeEligibility(Features features) {
        // Checked first, so with both experiments on the droplet design wins.
        if (features.isEnabled("up_experiment_water_tiw_droplet_fill")) {
            return "droplet_fill";
        }
        return features.isEnabled("up_experiment_water_tiw_donut_fill") ? "donut_fill" : "none";
    }

    public void setPledge(Pledge pledge) {
        // A null pledge clears the text.
        setText(pledge == null ? "" : getContext().getString(R.string.me_pledge, pledge.title));
    }

    public void setWaterPledge(String eligibility) {
        setText(getContext().getString(R.string.me_water_pledge, eligibility));
    }
}
