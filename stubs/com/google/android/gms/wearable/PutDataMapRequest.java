// Stand-in for the wearable PutDataMapRequest, which here also carries a message: a data item (a path and a data map) or a message (a path and bytes).
package com.google.android.gms.wearable;

public class PutDataMapRequest implements MessageEvent {
    private final String path;
    private final byte[] data;
    private final boolean message;
    private final DataMap dataMap = new DataMap();
    private String sourceNodeId;

    private PutDataMapRequest(String path, byte[] data, boolean message) {
        this.path = path;
        this.data = data;
        this.message = message;
    }

    /** A data item for the path, filled through getDataMap(). */
    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path, new byte[0], false);
    }

    /** A message for the path carrying the bytes. */
    public static PutDataMapRequest message(String path, byte[] data) {
        return new PutDataMapRequest(path, data, true);
    }

    @Override
    public boolean isMessage() {
        return message;
    }

    @Override
    public DataMap getDataMap() {
        return dataMap;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getSourceNodeId() {
        return sourceNodeId;
    }

    void setSourceNodeId(String sourceNodeId) {
        this.sourceNodeId = sourceNodeId;
    }
}
