/*
 * Wraps a platform action bar: titles pass straight through, and an action mode started here is a
 * platform one whose events reach the support-style callback through one shared wrapper.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Stand-in for the support library's action bar, over the platform ActionBar.
 */
public class ActionBar {
    private final Activity activity;
    private final android.app.ActionBar bar;

    ActionBar(Activity activity, android.app.ActionBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    /** Starts a contextual action mode that reports to the callback. */
    public ActionMode startActionMode(final ActionMode.Callback callback) {
        final ActionMode mode = new ActionMode();
        activity.startActionMode(new android.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(android.view.ActionMode actionMode, Menu menu) {
                mode.mode = actionMode;
                return callback.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode actionMode, Menu menu) {
                return callback.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode actionMode, MenuItem item) {
                return callback.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode actionMode) {
                callback.onDestroyActionMode(mode);
            }
        });
        return mode;
    }
}
