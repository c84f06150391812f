// Stand-in for the wearable MessageEvent as one version shrinks it (k): something that arrived on a path.
package com.google.android.gms.wearable;

public interface k {
    String getPath();
}
