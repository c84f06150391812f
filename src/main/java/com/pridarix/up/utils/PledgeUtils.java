/*
 * Walks the score's insight items, skipping the walk if any level is null, and stops at the first
 * item in the pledge group that has a pledge.
 */
package com.pridarix.up.utils;

import com.pridarix.up.datamodel.Score;

/**
 * Pledges as the score's insights carry them.
 */
public class PledgeUtils {
    public static final String PLEDGE_GROUP = "insights.group.pledge";

    /** True when an insight of the score is a pledge. */
    public static boolean hasPledgeItems(Score score) {
        if (score != null && score.insights != null && score.insights.items != null) {
            for (Score.InsightItem item : score.insights.items) {
                if (PLEDGE_GROUP.equals(item.group_key) && item.pledge != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
