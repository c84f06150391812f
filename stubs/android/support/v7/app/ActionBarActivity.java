// Stand-in for the support library's v7 ActionBarActivity (served only as an AAR): an Activity whose support action bar is its platform one.
package android.support.v7.app;

import android.app.Activity;

/**
 * Extends Activity, not FragmentActivity as the library's class does.
 */
public class ActionBarActivity extends Activity {
    private ActionBar supportActionBar;

    /** The window's action bar; null when the theme has none. */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null && getActionBar() != null) {
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }
}
