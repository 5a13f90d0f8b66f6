package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's activity base, over the platform Activity.
 */
public class AppCompatActivity extends Activity {

    /** The action bar, or null when the theme has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(this, bar);
    }
}
