package com.pridarix.up.datamodel;

/**
 * A name the server reaches this user's device by (a push token) with its type and device.
 */
public class Alias {
    public String alias;
    public String type;
    public String device_id;

    public static class Aliases {
        public Alias[] items;
    }
}
