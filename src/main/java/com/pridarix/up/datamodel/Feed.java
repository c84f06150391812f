/*
 * Trims the locally kept feed by age.
 */
package com.pridarix.up.datamodel;

import com.pridarix.up.ArmstrongProvider;

/**
 * The feed kept on this device (the feed table).
 */
public class Feed {
    /** Feed items older than this are dropped. */
    public static final long MAX_AGE_MILLIS = 30L * 24 * 60 * 60 * 1000;

    public static void purgeTable() {
        // Items created before now minus 30 days are deleted. MAX_AGE_MILLIS is 2,592,000,000 ms,
        // beyond the int range, which is why it is computed in long arithmetic.
        long oldest = System.currentTimeMillis() - MAX_AGE_MILLIS;
        ArmstrongProvider.getDatabase().delete("feed", "time_created < ?", new String[]{String.valueOf(oldest)});
    }
}
