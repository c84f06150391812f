// Stand-in for the wearable PutDataMapRequest / MessageEvent (shrunk to n): a data item (a path and a data map) or a message (a path and bytes).
package com.google.android.gms.wearable;

public class n implements k {
    private final String path;
    private final byte[] data;
    private final boolean message;
    private final DataMap dataMap = new DataMap();
    private String sourceNodeId;

    private n(String path, byte[] data, boolean message) {
        this.path = path;
        this.data = data;
        this.message = message;
    }

    /** PutDataMapRequest.create: a data item for the path, filled through b(). */
    public static n b(String path) {
        return new n(path, new byte[0], false);
    }

    /** A message for the path carrying the bytes. */
    public static n message(String path, byte[] data) {
        return new n(path, data, true);
    }

    public boolean isMessage() {
        return message;
    }

    /** getDataMap */
    public DataMap b() {
        return dataMap;
    }

    /** getData */
    public byte[] c() {
        return data;
    }

    @Override
    public String getPath() {
        return path;
    }

    /** The node that sent it; null until sent. */
    public String getSourceNodeId() {
        return sourceNodeId;
    }

    void setSourceNodeId(String sourceNodeId) {
        this.sourceNodeId = sourceNodeId;
    }
}
