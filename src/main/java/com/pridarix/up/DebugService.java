/*
 * A started service that cannot be bound: onBind returns null, so clients can start and stop it
 * but never bind to it.
 */
package com.pridarix.up;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the app is being debugged; the bug-report dialog stops it.
 */
public class DebugService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
