/*
 * Identifies a watch only by the node id of the item it sent.
 */
package com.pridarix.framework.wearlink.wearmodel;

/**
 * A watch on the data layer, as the phone knows it from what it sent.
 */
public class WearableInfo {
    public final String nodeId;

    public WearableInfo(String nodeId) {
        this.nodeId = nodeId;
    }
}
