package com.pridarix.up.jbframework;

import android.app.Activity;
import android.os.Handler;

import com.pridarix.up.ArmstrongApplication;

/**
 * Base of the app's screens: task results reach it through its UpHandler, and the app learns
 * from its resume and pause whether it is in the foreground.
 */
public class UpActivity extends Activity implements UpHandler.IUpHandler {
    private final UpHandler handler = new UpHandler();

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArmstrongApplication.getInstance().setForegroundState(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ArmstrongApplication.getInstance().setForegroundState(false);
    }
}
