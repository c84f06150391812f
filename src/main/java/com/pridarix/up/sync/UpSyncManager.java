/*
 * Queues a sync request on the main looper. When it runs, it asks the running UpService to sync;
 * if no service exists, it logs and drops the request. One shared instance owns the handler, so
 * stop removes every request it has queued and not yet run.
 */
package com.pridarix.up.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pridarix.common.util.Logger;
import com.pridarix.up.UpService;

/**
 * Asks UpService for a sync. The request waits its turn on the main thread, so a service started
 * just before has been created when it runs; stop drops requests still waiting.
 */
public class UpSyncManager {
    private static final String TAG = "UpSyncManager";
    private static UpSyncManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Makes the one instance lazily; synchronized so that two threads never create two handlers.
     */
    public static synchronized UpSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpSyncManager();
        }
        return instance;
    }

    public void sync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                UpService service = UpService.getInstance();
                if (service != null) {
                    service.startSync();
                } else {
                    Logger.debug(TAG, "UpService is not running; no sync.");
                }
            }
        });
    }

    public void stop() {
        // The null token removes every runnable and message posted to this handler; other handlers
        // on the main looper are not touched.
        handler.removeCallbacksAndMessages(null);
    }
}
