// Stand-in for the wearable DataMap: the keys and values of a data item.
package com.google.android.gms.wearable;

import java.util.HashMap;

public class DataMap extends HashMap<String, Object> {
    /** putLong */
    public void a(String key, long value) {
        put(key, value);
    }

    /** putBoolean */
    public void a(String key, boolean value) {
        put(key, value);
    }
}
