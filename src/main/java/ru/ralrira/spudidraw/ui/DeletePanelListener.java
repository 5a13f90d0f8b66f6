/*
 * Confirms the deletion of one saved comic. It dismisses the stored dialog, deletes the file with
 * everything under it, then removes the entry at position from the shared list and notifies the
 * adapter.
 */
package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.List;

import ru.ralrira.spudidraw.images.ImageStorage;

class DeletePanelListener implements android.content.DialogInterface.OnClickListener {
    final ComixPanelActivity activity;
    final AlertDialog dialog;
    final File file;
    final List files;
    final int position;
    final ComicListAdapter adapter;

    DeletePanelListener(ComixPanelActivity activity, AlertDialog dialog, File file, List files, int position, ComicListAdapter adapter) {
        this.activity = activity;
        this.dialog = dialog;
        this.file = file;
        this.files = files;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        ImageStorage.deleteRecursive(file);
        // The list shrinks before notifyItemRemoved, so the adapter sees the new count; position
        // must still point at the same entry.
        files.remove(position);
        adapter.notifyItemRemoved(position);
    }
}
