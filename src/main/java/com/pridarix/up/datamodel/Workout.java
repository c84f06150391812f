/*
 * Holds a day's move; details starts non-null, so steps read zero when absent.
 */
package com.pridarix.up.datamodel;

/**
 * A day's move (/users/@me/moves?date=yyyyMMdd): its details and when it was last completed.
 */
public class Workout {
    public Details details = new Details();
    /** Epoch seconds. */
    public long time_completed;

    public static class Details {
        public int steps;
    }
}
