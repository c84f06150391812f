// Stand-in for the support library's v7 ActionBar (served only as an AAR): hands each call on to the platform action bar.
package android.support.v7.app;

import android.graphics.drawable.Drawable;

/**
 * Wraps the platform bar; the library's ActionBar is abstract, and AppCompat supplies its own.
 */
public class ActionBar {
    public static final int DISPLAY_SHOW_HOME = android.app.ActionBar.DISPLAY_SHOW_HOME;
    public static final int DISPLAY_SHOW_TITLE = android.app.ActionBar.DISPLAY_SHOW_TITLE;

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void setDisplayOptions(int options) {
        bar.setDisplayOptions(options);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setIcon(int resId) {
        bar.setIcon(resId);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        bar.setBackgroundDrawable(drawable);
    }
}
