// Stand-in for the wearable MessageEvent: what arrived on a path, a message's bytes or a data item's map.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();

    /** The node that sent it; null until sent. */
    String getSourceNodeId();

    /** Whether a message (bytes) arrived rather than a data item (a map). */
    boolean isMessage();

    DataMap getDataMap();
}
