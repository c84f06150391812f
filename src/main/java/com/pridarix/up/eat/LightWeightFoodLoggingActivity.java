package com.pridarix.up.eat;

/**
 * The lighter food logging the up_experiment_lightweight_food experiment opens.
 */
public class LightWeightFoodLoggingActivity extends EatFragmentActivity {
}
