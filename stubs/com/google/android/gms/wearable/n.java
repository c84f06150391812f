// Stand-in for the wearable PutDataMapRequest / MessageEvent (shrunk to n): a path with a data map and a byte payload.
package com.google.android.gms.wearable;

public class n implements k {
    private final String path;
    private final byte[] data;
    private final DataMap dataMap = new DataMap();
    private String sourceNodeId;

    private n(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    /** PutDataMapRequest.create: a data item for the path, filled through b(). */
    public static n b(String path) {
        return new n(path, new byte[0]);
    }

    /** A message for the path carrying the bytes. */
    public static n message(String path, byte[] data) {
        return new n(path, data);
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
