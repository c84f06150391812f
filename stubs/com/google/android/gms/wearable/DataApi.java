// Stand-in for the wearable DataApi: only its result type is named.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Status;

public interface DataApi {
    interface DataItemResult {
        Status getStatus();
    }
}
