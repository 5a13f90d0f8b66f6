/*
 * Connects the comic list to the activity. Opening a comic asks the activity to confirm opening
 * that file and then dismisses the list dialog. A delete request passes the adapter, index, file
 * and shared list to the delete prompt.
 */
package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;

import java.io.File;
import java.util.List;

class PanelFileSelectionListener implements ComicListener {
    final ComixPanelActivity activity;
    final AlertDialog dialog;
    final ComicListAdapter adapter;
    final List files;

    PanelFileSelectionListener(ComixPanelActivity activity, AlertDialog dialog, ComicListAdapter adapter, List files) {
        this.activity = activity;
        this.dialog = dialog;
        this.adapter = adapter;
        this.files = files;
    }

    @Override
    public void onComicOpened(File file) {
        this.activity.confirmOpenProject(file);
        this.dialog.dismiss();
    }

    @Override
    public void onComicDeleteRequested(File comic, int index) {
        this.activity.showDeleteDialog(adapter, index, comic, files);
    }
}
