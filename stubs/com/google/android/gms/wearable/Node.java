// Stand-in for the wearable Node: a device on the data layer (the watch or the phone).
package com.google.android.gms.wearable;

public final class Node {
    private final String id;

    Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Gives the id here; the data layer gives the device's own display name.
     */
    public String getDisplayName() {
        return id;
    }
}
