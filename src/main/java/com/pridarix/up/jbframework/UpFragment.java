/*
 * Gives a fragment a main-thread UpHandler, reachable through two getters, and typed access to the
 * screen that hosts it.
 */
package com.pridarix.up.jbframework;

import android.app.Fragment;
import android.os.Handler;

/**
 * Base of the app's fragments: task results reach it through its UpHandler.
 */
public class UpFragment extends Fragment implements UpHandler.IUpHandler {
    private final UpHandler handler = new UpHandler();

    @Override
    public Handler getHandler() {
        return handler;
    }

    /** The handler of the main thread, for work the fragment posts to its views. */
    public Handler getUiHandler() {
        // The same handler that getHandler returns, bound to the main looper.
        return handler;
    }

    /** The screen the fragment is on. */
    public UpActivity getHostActivity() {
        // Throws ClassCastException if the host is not an UpActivity, and returns null while the
        // fragment is detached.
        return (UpActivity) getActivity();
    }
}
