/*
 * Holds one alias string, and Aliases holds the items array of a list of them.
 */
package com.pridarix.up.datamodel;

/**
 * A name the server reaches this user's device by (a push token).
 */
public class Alias {
    public String alias;

    public static class Aliases {
        public Alias[] items;
    }
}
