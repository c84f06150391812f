// Stand-in for the wearable MessageApi (shrunk to a): only its result type is named.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Status;

public interface a {
    /** SendMessageResult */
    interface a_2 {
        /** getStatus */
        Status a();
    }
}
