/*
 * Drives a contextual action bar for removing the current panel. When the mode starts it inflates
 * the remove menu, and it maps OK and Cancel to the editor view. onPrepareActionMode returns false
 * to report that the menu did not change, and nothing happens when the mode is destroyed.
 */
package ru.ralrira.spudidraw.ui;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import ru.ralrira.spudidraw.R;

class RemovePanelActionModeCallback implements ActionMode.Callback {
    final ComixPanelActivity activity;

    RemovePanelActionModeCallback(ComixPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_remove_panel, menu);
        // Returning true lets the action mode start with this menu.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * OK removes the selected panels when the view exists, and Cancel leaves them. Both call
     * mode.finish() and count as handled. Other items return false.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.cab_cancel:
                result = true;
                mode.finish();
                break;
            case R.id.cab_ok:
                result = true;
                if (activity.editorView != null) {
                    activity.editorView.removeCurrentPanel();
                }
                mode.finish();
                break;
        }
        return result;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }
}
