/*
 * Turns on StrictMode for the process and for the thread that calls install, with every check on
 * and violations written to the log instead of stopping the app.
 */
package com.pridarix.common.debug;

import android.os.StrictMode;

/**
 * Debug-mode checks: disk and network use on the main thread and leaked resources are logged.
 */
public final class DebugTools {
    private DebugTools() {
    }

    public static void install() {
        // The thread policy applies only to the calling thread, so install must run on the main
        // thread for main-thread disk and network use to be caught.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }
}
