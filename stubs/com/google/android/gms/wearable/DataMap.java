// Stand-in for the wearable DataMap: the keys and values of a data item.
package com.google.android.gms.wearable;

import java.util.HashMap;

public class DataMap extends HashMap<String, Object> {
    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }
}
