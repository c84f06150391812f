// Stand-in for Google Play services' Status: the outcome of a data-layer call.
package com.google.android.gms.common.api;

public final class Status {
    public static final Status SUCCESS = new Status(0);

    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        // Only 0 succeeds here; Play services also counts negative codes as success.
        return code == 0;
    }
}
