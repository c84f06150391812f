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

    /** Titles the screen with the string; the action bar shows it with an up arrow. */
    public void h(int titleRes) {
        setTitle(titleRes);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
