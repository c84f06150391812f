package com.pridarix.up.bands;

import android.content.Context;

/**
 * The link to an Android Wear watch used as the band.
 */
public class JBWear {
    private static JBWear instance;

    private final Context context;

    private JBWear(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        instance = new JBWear(context);
    }

    public static synchronized JBWear getInstance() {
        return instance;
    }

    /** Drops the link; getInstance is null until the next init. */
    public static synchronized void shutdown() {
        instance = null;
    }
}
