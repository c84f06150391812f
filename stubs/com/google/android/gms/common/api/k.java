// Stand-in for Google Play services' ResultCallback as another version shrinks it (k).
package com.google.android.gms.common.api;

public interface k<R> {
    /** onResult */
    void a(R result);
}
