/*
 * Saves under a name fixed at construction. It starts SaveFileTask with that name and the stored
 * callback, and sets the action bar title to the name without waiting for the result.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;

class SaveNamedFileListener implements DialogInterface.OnClickListener {
    final ComixPanelActivity activity;
    final CompletionCallback callback;
    final String fileName;

    SaveNamedFileListener(ComixPanelActivity activity, CompletionCallback callback, String fileName) {
        this.activity = activity;
        this.callback = callback;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        SaveFileTask task = new SaveFileTask(activity, callback);
        task.execute(fileName);
        activity.getSupportActionBar().setTitle(fileName);
    }
}
