// Stand-in for Google Play services' ResultCallback (shrunk to l): told the result of a data-layer call.
package com.google.android.gms.common.api;

public interface l<R> {
    /** onResult */
    void a(R result);
}
