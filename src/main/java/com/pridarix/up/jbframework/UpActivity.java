/*
 * Gives each screen a main-thread UpHandler for task results. It also keeps the application's
 * foreground flag in step with the screen's lifecycle: true from onResume, false from onPause.
 * Moving between two of the app's screens pauses the old one before resuming the new one, so the
 * flag ends true.
 */
package com.pridarix.up.jbframework;

import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import com.pridarix.up.ArmstrongApplication;
import com.pridarix.up.utils.ActionbarUtils;

/**
 * Base of the app's screens: task results reach it through its UpHandler, and the app learns
 * from its resume and pause whether it is in the foreground.
 */
public class UpActivity extends ActionBarActivity implements UpHandler.IUpHandler {
    /**
     * One per screen and bound to the main looper, so whatever it runs runs on the main thread.
     */
    private final UpHandler handler = new UpHandler();

    @Override
    public Handler getHandler() {
        return handler;
    }

    /** Styles the action bar: the title (black when dark, else white), its colour resource and icon. */
    public void setupActionBar(String title, int backgroundColor, int icon, boolean isTitleColoredDark) {
        // The arguments are passed on in ActionbarUtils' order, with the icon before the
        // background colour.
        ActionbarUtils.styleSupportActionBar(this, title, icon, backgroundColor, isTitleColoredDark);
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

    /** Titles the screen with the string; the action bar shows it with an up arrow. */
    public void setTitleWithHomeAsUp(int titleRes) {
        setTitle(titleRes);
        // getActionBar can be null, for example when the theme has no action bar; the up arrow is
        // then skipped.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
