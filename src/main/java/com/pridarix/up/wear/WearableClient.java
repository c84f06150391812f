/*
 * Wraps the shared WearClient in a singleton. Each MessageListener is adapted into a
 * WearClient.Listener, and both are kept in a map so the same adapter can be removed later.
 * Outgoing WearData is copied into a data map request at its send path and sent to the node named
 * by WearClient.NODE_ID, with the result going straight to the caller's callback. connect and
 * disconnect pass through to WearClient.
 */
package com.pridarix.up.wear;

import android.content.Context;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.pridarix.common.wear.WearClient;
import com.pridarix.common.wear.WearData;
import com.pridarix.up.model.DataSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data service's view of the watch's link: WearClient under the names that service uses. A
 * data item that arrives is handed to handleMessage, a message to onReceive.
 */
public class WearableClient {

    public interface MessageListener {
        /** Told a data item that arrived, filled into createMessage's object. */
        void handleMessage(WearData message);

        /** A fresh object to fill with a data item that arrives, or null to leave data items aside. */
        WearData createMessage();

        /**
         * Handed to WearClient as the adapter's path.
         */
        String getPath();

        /** Told a message that arrived. */
        void onReceive(MessageEvent event);
    }

    private static WearableClient instance;

    private final Context context;
    private final WearClient client;
    /**
     * Maps each listener to its adapter; it is a concurrent map, so adds and removes from
     * different threads need no lock.
     */
    private final Map<MessageListener, WearClient.Listener<WearData>> registrations = new ConcurrentHashMap<>();

    private WearableClient(Context context) {
        this.context = context;
        this.client = WearClient.getInstance(context);
    }

    /** One client per process. */
    public static synchronized WearableClient getInstance(Context context) {
        if (instance == null) {
            // Stores the application context so the singleton holds no activity.
            instance = new WearableClient(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(final MessageListener listener) {
        WearClient.Listener<WearData> registration = new WearClient.Listener<WearData>() {
            @Override
            public WearData createData() {
                return listener.createMessage();
            }

            @Override
            public String getPath() {
                return listener.getPath();
            }

            @Override
            public void onDataReceived(WearData data, String event) {
                // Only the data reaches the listener; the event string is not passed on.
                listener.handleMessage(data);
            }

            @Override
            public void onMessageReceived(MessageEvent message) {
                listener.onReceive(message);
            }
        };
        // Add each listener only once: a second add replaces its map entry, and removeListener
        // then removes only the newer adapter from the client.
        registrations.put(listener, registration);
        client.addListener(registration);
    }

    /** Stops handing the path's items to the listener. */
    public void removeListener(MessageListener listener) {
        WearClient.Listener<WearData> registration = registrations.remove(listener);
        // A listener that was never added, or was already removed, is ignored.
        if (registration != null) {
            client.removeListener(registration);
        }
    }

    public void connect() {
        client.connect();
    }

    public void disconnect() {
        client.disconnect();
    }

    public void sendData(WearData data, ResultCallback<MessageApi.SendMessageResult> callback) {
        PutDataMapRequest item = PutDataMapRequest.create(data.getSendDataPath());
        item.getDataMap().putAll(data.toMap());
        sendData(item, callback);
    }

    /** Puts a data item built by hand. */
    public void sendData(PutDataMapRequest item, ResultCallback<MessageApi.SendMessageResult> callback) {
        // Sends on the calling thread and hands the result to the callback there, before
        // returning; a null callback simply drops the result.
        MessageApi.SendMessageResult result = Wearable.send(node(), item);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /** This watch and this app. */
    public DataSource getDataSource() {
        Node node = node();
        // Describes the data source as the node's id and display name plus this app's package
        // name.
        return new DataSource(node.getId(), node.getDisplayName(), context.getPackageName());
    }

    private static Node node() {
        return Wearable.getNode(WearClient.NODE_ID);
    }
}
