// Stand-in for Google Play services' Wearable data layer: an in-process link between the devices of one run.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What one node puts or sends reaches the listeners that the other nodes registered for its path,
 * at once and on the sender's thread, while a connected node other than the sender is there; else
 * the sender is told a failed status and nothing goes. Everything sent is kept in order for the run
 * to read.
 */
public final class Wearable {

    /** Told what arrived on a path. */
    public interface Listener {
        void onReceived(MessageEvent item);
    }

    /** The result handed to send callbacks, in either version's shape. */
    public static final class Result implements DataApi.DataItemResult, MessageApi.SendMessageResult {
        private final Status status;

        Result(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    private static final class Registration {
        final Node side;
        final String path;
        final Listener listener;

        Registration(Node side, String path, Listener listener) {
            this.side = side;
            this.path = path;
            this.listener = listener;
        }
    }

    private static final Map<String, Node> NODES = new ConcurrentHashMap<>();
    private static final List<Node> CONNECTED = new CopyOnWriteArrayList<>();
    private static final List<Registration> LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<PutDataMapRequest> SENT = new CopyOnWriteArrayList<>();

    private Wearable() {
    }

    /** The node with this id, made on first use. */
    public static Node getNode(String id) {
        Node node = NODES.get(id);
        if (node == null) {
            node = new Node(id);
            NODES.put(id, node);
        }
        return node;
    }

    public static void connect(Node node) {
        if (!CONNECTED.contains(node)) CONNECTED.add(node);
    }

    public static void disconnect(Node node) {
        CONNECTED.remove(node);
    }

    /** The connected nodes other than the asking one. */
    public static List<Node> getConnectedNodes(Node asking) {
        List<Node> nodes = new ArrayList<>(CONNECTED);
        nodes.remove(asking);
        return nodes;
    }

    public static void addListener(Node side, String path, Listener listener) {
        LISTENERS.add(new Registration(side, path, listener));
    }

    public static void removeListener(Listener listener) {
        for (Registration registration : LISTENERS) {
            if (registration.listener == listener) LISTENERS.remove(registration);
        }
    }

    /** Hands the item to the other nodes' listeners of its path; fails with no other node connected. */
    public static Result send(Node from, PutDataMapRequest item) {
        // A data item fails here too when no other node is connected, unlike the Wearable data
        // layer, which keeps a put item and syncs it once a node connects.
        if (getConnectedNodes(from).isEmpty()) {
            return new Result(new Status(4000)); // target node not connected
        }
        item.setSourceNodeId(from.getId());
        SENT.add(item);
        // Every put reaches the listeners here, even an unchanged data item, which the data layer
        // would not deliver again.
        for (Registration registration : LISTENERS) {
            if (registration.side != from && registration.path.equals(item.getPath())) {
                registration.listener.onReceived(item);
            }
        }
        return new Result(Status.SUCCESS);
    }

    /** Everything sent so far, oldest first. */
    public static List<PutDataMapRequest> getSent() {
        return new ArrayList<>(SENT);
    }

    /** Forgets the listeners, connections and sent items (a new run). */
    public static void reset() {
        LISTENERS.clear();
        CONNECTED.clear();
        SENT.clear();
    }
}
