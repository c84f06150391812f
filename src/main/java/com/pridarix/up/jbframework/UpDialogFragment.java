/*
 * Lets a dialog hand out its own main-thread UpHandler to code that posts task results back to it.
 */
package com.pridarix.up.jbframework;

import android.app.DialogFragment;
import android.os.Handler;

/**
 * Base of the app's dialogs: task results reach it through its UpHandler.
 */
public class UpDialogFragment extends DialogFragment implements UpHandler.IUpHandler {
    private final UpHandler handler = new UpHandler();

    @Override
    public Handler getHandler() {
        return handler;
    }
}
