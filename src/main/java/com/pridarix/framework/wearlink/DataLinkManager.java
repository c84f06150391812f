/*
 * Connects the phone's data-layer node when the singleton is first created, then routes incoming
 * items by path to registered Receivers. Each Receiver gets a wrapper that builds a WearableInfo
 * from the item's source node. The listeners map ties each Receiver to its wrapper for removal,
 * and the send and node lookups go through the same node.
 */
package com.pridarix.framework.wearlink;

import android.content.Context;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.pridarix.framework.wearlink.wearmodel.WearableInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone's end of the data layer: finds the watches connected to it, sends them messages, and
 * hands what they send on a path to the receivers registered for that path.
 */
public class DataLinkManager {
    /** The phone's node id on the data layer. */
    public static final String NODE_ID = "phone";

    /** Told, on the sender's thread, what a watch sent on its path. */
    public interface Receiver {
        String getPath();

        void onReceive(WearableInfo from, MessageEvent item);
    }

    /**
     * Built lazily under the class lock; the Context argument does not take part in creating it.
     */
    private static DataLinkManager instance;

    private final Node node = Wearable.getNode(NODE_ID);
    private final Map<Receiver, Wearable.Listener> listeners = new ConcurrentHashMap<>();

    /**
     * Connecting in the constructor means the first getInstance call connects the node.
     */
    private DataLinkManager() {
        Wearable.connect(node);
    }

    public static synchronized DataLinkManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataLinkManager();
        }
        return instance;
    }

    public void registerReceiver(final Receiver receiver) {
        // Registering the same receiver twice is ignored, so it is never called twice for one
        // item.
        if (listeners.containsKey(receiver)) {
            return;
        }
        Wearable.Listener listener = new Wearable.Listener() {
            @Override
            public void onReceived(MessageEvent item) {
                // A new WearableInfo is built for every item, from that item's source node id.
                receiver.onReceive(new WearableInfo(item.getSourceNodeId()), item);
            }
        };
        // Stored before the data-layer registration, so unregisterReceiver can find the wrapper as
        // soon as items can arrive.
        listeners.put(receiver, listener);
        Wearable.addListener(node, receiver.getPath(), listener);
    }

    public void unregisterReceiver(Receiver receiver) {
        // Unregistering a receiver that is not registered does nothing.
        Wearable.Listener listener = listeners.remove(receiver);
        if (listener != null) {
            Wearable.removeListener(listener);
        }
    }

    /** The watches connected to the phone. */
    public List<Node> getConnectedNodes() {
        return Wearable.getConnectedNodes(node);
    }

    /** Sends a message on the path; the data layer hands it to the connected watches. */
    public void sendMessage(Node to, String path, byte[] data) {
        // The request is built as a message from the path and the raw bytes, not as a data item,
        // so watch listeners get it through onMessageReceived.
        Wearable.send(node, PutDataMapRequest.message(path, data));
    }
}
