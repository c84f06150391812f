/*
 * Links the app to a connected Android Wear watch through DataLinkManager. It finds the first
 * connected node, pings it on ECHO_PATH, and lets AbstractEchoReceiver subclasses hear the watch's
 * answer on ECHO_REPLY_PATH. One process-wide instance exists between init and shutdown, and
 * getInstance returns null outside that span, so init must run first. The same instance keeps the
 * sync timestamp and the band-replacement flag in a private preferences file. It also pushes the
 * day's step total to the watch as a data map.
 */
package com.pridarix.up.bands;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.pridarix.framework.wearlink.DataLinkManager;
import com.pridarix.framework.wearlink.wearmodel.WearableInfo;

import com.google.android.gms.wearable.Wearable;
import com.pridarix.common.wear.data.WearMetaData;

import java.util.List;

/**
 * The link to an Android Wear watch used as the band.
 */
public class JBWear {
    private static JBWear instance;

    private final Context context;

    private JBWear(Context context) {
        // The application context is kept because the instance is static and can outlive any
        // activity that called init.
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        // Calling init again replaces the instance; references taken earlier still point at the
        // old object.
        instance = new JBWear(context);
    }

    public static synchronized JBWear getInstance() {
        return instance;
    }

    /** Drops the link; getInstance is null until the next init. */
    public static synchronized void shutdown() {
        instance = null;
    }

    /** The ping the watch app answers, and the path of its answer. */
    public static final String ECHO_PATH = "/PING";
    public static final String ECHO_REPLY_PATH = "/SEND_DATA_REQUEST";
    private static final String PREFS = "com.pridarix.up.jbwear";

    public interface AndroidWearDeviceQueryListener {
        /** The watch found, or null when none is connected. */
        void onQueryResult(Node awDevice);
    }

    /** Told when a watch answers the echo; message is the path of the answer. */
    public abstract static class AbstractEchoReceiver implements DataLinkManager.Receiver {
        public abstract void onEchoReceived(WearableInfo info, String message);

        @Override
        public String getPath() {
            // Returns the reply path rather than ECHO_PATH, because the receiver is for the
            // watch's answers, not for the pings.
            return ECHO_REPLY_PATH;
        }

        @Override
        public void onReceive(WearableInfo from, MessageEvent item) {
            // The event's path, not its payload, is handed on as the message.
            onEchoReceived(from, item.getPath());
        }
    }

    /** Looks for a connected watch, on the calling thread. */
    public void queryAndroidWearDevice(AndroidWearDeviceQueryListener listener) {
        List<Node> nodes = DataLinkManager.getInstance(context).getConnectedNodes();
        // With several watches connected, only the first node in the list is reported. An empty
        // list yields null instead of skipping the call, so the listener is called exactly once,
        // on the calling thread.
        listener.onQueryResult(nodes.isEmpty() ? null : nodes.get(0));
    }

    /** Asks the watch app to answer; AbstractEchoReceivers hear the answer. */
    public void sendEcho(Node awDevice) {
        // The ping carries no payload bytes.
        DataLinkManager.getInstance(context).sendMessage(awDevice, ECHO_PATH, new byte[0]);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The time of the last sync with the watch; 0 syncs everything it holds. */
    public void setTimestamp(long timestamp) {
        // commit writes synchronously, unlike apply, so the value is stored when the method
        // returns. Both setters and resetConnection share the one preferences file named by PREFS.
        preferences().edit().putLong("timestamp", timestamp).commit();
    }

    /** Whether the watch replaces the user's band. */
    public void setReplacingBand(boolean replacingBand) {
        preferences().edit().putBoolean("replacing_band", replacingBand).commit();
    }

    /** Forgets the sync state, so the next sync with the watch starts anew. */
    public void resetConnection() {
        // Clearing removes the timestamp and the replacing_band flag together.
        preferences().edit().clear().commit();
    }

    /** Sends the day's steps and when they were counted (epoch seconds) to the watch: /META_DATA command 103. */
    public void syncWorkoutProgress(int steps, long timeCompleted) {
        PutDataMapRequest item = PutDataMapRequest.create(WearMetaData.PATH);
        // All three entries go into one data map at WearMetaData.PATH, so the command, the count
        // and its time travel together.
        item.getDataMap().put("command", 103);
        item.getDataMap().put("steps", steps);
        item.getDataMap().put("stepsTimestamp", timeCompleted);
        // The target is the node named by DataLinkManager.NODE_ID, not a node found by
        // queryAndroidWearDevice.
        Wearable.send(Wearable.getNode(DataLinkManager.NODE_ID), item);
    }
}
