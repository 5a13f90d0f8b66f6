package ru.ralrira.spudidraw.ui;

import android.view.Menu;
import android.view.MenuItem;

import ru.ralrira.spudidraw.R;

/**
 * Contextual action bar for removing the selected panels.
 */
class RemovePanelActionModeCallback implements android.support.v7.view.c {
    final ComixPanelActivity activity;

    RemovePanelActionModeCallback(ComixPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(android.support.v7.view.b mode, Menu menu) {
        mode.a().inflate(R.menu.menu_cab_remove_panel, menu);
        return true;
    }

    @Override
    public boolean b(android.support.v7.view.b mode, Menu menu) {
        return false;
    }

    /**
     * OK removes the selected panels when the view exists, and Cancel leaves them. Both call
     * mode.c() and count as handled. Other items return false.
     */
    @Override
    public boolean a(android.support.v7.view.b mode, MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.cab_cancel:
                result = true;
                mode.c();
                break;
            case R.id.cab_ok:
                result = true;
                if (activity.editorView != null) {
                    activity.editorView.removeCurrentPanel();
                }
                mode.c();
                break;
        }
        return result;
    }

    @Override
    public void a(android.support.v7.view.b mode) {

    }
}
