/*
 * Holds a logged meal's creation time, and Meals holds the items array of a list of them.
 */
package com.pridarix.up.datamodel;

/**
 * A meal the user logged (/users/@me/meals).
 */
public class Meal {
    /** Epoch seconds. */
    public long time_created;

    public static class Meals {
        public Meal[] items;
    }
}
