package com.pridarix.up.bands;

import android.content.Context;

import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.n;
import com.pridarix.common.wear.data.WearMetaData;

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

    /** The phone's node id on the data layer. */
    public static final String PHONE_NODE_ID = "phone";

    /** Sends the day's steps and when they were counted (epoch seconds) to the watch: /META_DATA command 103. */
    public void syncWorkoutProgress(int steps, long timeCompleted) {
        n item = n.b(WearMetaData.PATH);
        item.b().put("command", 103);
        item.b().put("steps", steps);
        item.b().put("stepsTimestamp", timeCompleted);
        Wearable.send(Wearable.getNode(PHONE_NODE_ID), item);
    }
}
