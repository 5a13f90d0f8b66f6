package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Stand-in for the support library's action bar, over the platform ActionBar.
 */
public class a {
    private final Activity activity;
    private final ActionBar bar;

    a(Activity activity, ActionBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    public void a(String title) {
        bar.setTitle(title);
    }

    /** Starts a contextual action mode that reports to the callback. */
    public android.support.v7.view.b a(final android.support.v7.view.c callback) {
        final android.support.v7.view.b mode = new android.support.v7.view.b();
        activity.startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                mode.mode = actionMode;
                return callback.a(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return callback.b(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
                return callback.a(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                callback.a(mode);
            }
        });
        return mode;
    }
}
