package com.pridarix.up.jbframework;

import android.app.Activity;
import android.os.Handler;

/**
 * Base of the app's screens: task results reach it through its UpHandler.
 */
public class UpActivity extends Activity implements UpHandler.IUpHandler {
    private final UpHandler handler = new UpHandler();

    @Override
    public Handler getHandler() {
        return handler;
    }
}
