package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Stand-in for the support library's activity base, over the platform Activity.
 */
public class u extends Activity {

    /** The action bar, or null when the theme has none. */
    public a f() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a(this, bar);
    }
}
