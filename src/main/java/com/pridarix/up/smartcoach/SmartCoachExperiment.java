/*
 * A stateless helper holding one rule.
 */
package com.pridarix.up.smartcoach;

import com.pridarix.up.datamodel.Meal;

/**
 * The smart coach experiments' rules.
 */
public class SmartCoachExperiment {

    /** True when one of the meals was logged within the last days. */
    public static boolean hasMealsInLastDays(Meal[] meals, int days) {
        // Times are Unix seconds: for days = 7 the cutoff is now minus 604800, and a meal created
        // at or after it counts. An empty array gives false.
        long since = System.currentTimeMillis() / 1000 - days * 24L * 60 * 60;
        for (Meal meal : meals) {
            if (meal.time_created >= since) {
                return true;
            }
        }
        return false;
    }
}
