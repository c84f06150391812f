// Stand-in for the wearable DataApi (shrunk to e): only its result type is named.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Status;

public interface e {
    /** DataItemResult */
    interface a_2 {
        /** getStatus */
        Status b();
    }
}
