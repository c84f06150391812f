/*
 * Holds where step data came from: a data-layer node id, a name and an app package name, all set
 * once by the constructor.
 */
package com.pridarix.up.model;

/**
 * Where step data comes from: the device's node on the data layer and the app on it.
 */
public class DataSource {
    private String nodeId;
    private String name;
    private String packageName;

    public DataSource(String nodeId, String name, String packageName) {
        this.nodeId = nodeId;
        this.name = name;
        this.packageName = packageName;
    }
}
