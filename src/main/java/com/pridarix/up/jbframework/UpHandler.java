/*
 * Ties each screen's handler to the main looper and runs the Runnables delivered to it as RUN
 * messages.
 */
package com.pridarix.up.jbframework;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The handler of a screen: runs the Runnables posted to it as messages (what = 1, obj the
 * Runnable) on the screen's thread.
 */
public class UpHandler extends Handler {
    public static final int RUN = 1;

    public interface IUpHandler {
        Handler getHandler();
    }

    public UpHandler() {
        // Bound to the main looper, whichever thread creates it.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with another what, or with an obj that is not a Runnable, are dropped.
        if (msg.what == RUN && msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
    }
}
