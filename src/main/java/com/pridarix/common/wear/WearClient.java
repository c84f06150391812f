/*
 * Wraps the data layer for the watch as a process-wide singleton bound to one node. A caller
 * registers Listener objects, each for one path. Every incoming item goes to a wrapper that hands
 * messages on directly, or builds a WearData through createData, fills it from the item's map and
 * passes it on. send does the reverse, turning a WearData into a data-map request on the data's
 * own path. The registrations map ties each Listener to its wrapper so it can be removed later.
 */
package com.pridarix.common.wear;

import android.content.Context;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The watch's end of the data layer. send puts a WearData on its path as a data item. What the
 * phone puts on a path goes to the listeners of that path: a data item as a fresh data object
 * filled from it, a message as it came.
 */
public class WearClient {
    /** The watch's node id on the data layer. */
    public static final String NODE_ID = "watch";

    /**
     * Raw types are used at registration, so the object createData returns is what onDataReceived
     * gets back, unchecked.
     */
    public interface Listener<T extends WearData> {
        /** A fresh object to fill with a data item that arrives, or null to leave data items aside. */
        T createData();

        String getPath();

        void onDataReceived(T data, String event);

        void onMessageReceived(MessageEvent message);
    }

    /**
     * Created lazily under the class lock in getInstance; the Context argument does not take part
     * in creating it.
     */
    private static WearClient instance;

    /**
     * The node is resolved once, when the singleton is built, and is used for every listener,
     * connect, disconnect and send.
     */
    private final Node node = Wearable.getNode(NODE_ID);
    /**
     * Set right after the connect or disconnect call returns, without checking any result, so it
     * reflects only the calls made on this object.
     */
    private boolean connected;
    /**
     * Maps each caller's Listener to the wrapper registered with Wearable, which removeListener
     * needs to unregister it. ConcurrentHashMap lets listeners be added and removed from different
     * threads.
     */
    private final Map<Listener, Wearable.Listener> registrations = new ConcurrentHashMap<>();

    private WearClient() {
    }

    /** One client per process. */
    public static synchronized WearClient getInstance(Context context) {
        if (instance == null) {
            instance = new WearClient();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void addListener(final Listener listener) {
        Wearable.Listener registration = new Wearable.Listener() {
            @Override
            public void onReceived(MessageEvent item) {
                // Messages skip createData and fill, so a listener that returns null from
                // createData still gets messages.
                if (item.isMessage()) {
                    listener.onMessageReceived(item);
                    return;
                }
                // A null here means the listener takes no data items, and the item is dropped
                // without notice.
                WearData data = listener.createData();
                if (data != null) {
                    // fill throws IllegalArgumentException when the map does not bind to the
                    // object, and it propagates out of onReceived.
                    data.fill(item.getDataMap());
                    // The second argument is the item's path, not an event kind.
                    listener.onDataReceived(data, item.getPath());
                }
            }
        };
        // Stored before the data-layer registration, so a removeListener call made from inside the
        // first callback already finds the wrapper.
        registrations.put(listener, registration);
        Wearable.addListener(node, listener.getPath(), registration);
    }

    /** Stops handing the path's items to the listener. */
    public void removeListener(Listener listener) {
        // Removing a listener that was never added, or was already removed, does nothing.
        Wearable.Listener registration = registrations.remove(listener);
        if (registration != null) {
            Wearable.removeListener(registration);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** Makes the watch a connected node that the phone can find. */
    public void connect() {
        Wearable.connect(node);
        connected = true;
    }

    public void disconnect() {
        Wearable.disconnect(node);
        connected = false;
    }

    /** Puts the data on its path; the callback, if any, is told the result. */
    public void send(WearData data, ResultCallback<DataApi.DataItemResult> callback) {
        // Each data kind chooses its own path, and its fields become the entries of the data map
        // through toMap.
        PutDataMapRequest item = PutDataMapRequest.create(data.getSendDataPath());
        item.getDataMap().putAll(data.toMap());
        // The send returns its result directly, so the callback runs on the caller's thread before
        // send returns.
        DataApi.DataItemResult result = Wearable.send(node, item);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
