package android.support.v7.view;

import android.view.ActionMode;
import android.view.MenuInflater;

/**
 * Stand-in for the support library's action mode, over the platform ActionMode.
 */
public class b {
    public ActionMode mode;

    public MenuInflater a() {
        return mode.getMenuInflater();
    }

    /** Finishes the action mode. */
    public void c() {
        mode.finish();
    }
}
