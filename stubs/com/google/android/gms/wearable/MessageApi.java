// Stand-in for the wearable MessageApi: only its result type is named.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Status;

public interface MessageApi {
    interface SendMessageResult {
        Status getStatus();
    }
}
