/*
 * Acts on a choice without saving first. When exit is true it sets skipAutoSave and finishes the
 * activity; otherwise it loads the stored file, or creates an unnamed project when file is null.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;

import java.io.File;

class ExitOrOpenListener implements DialogInterface.OnClickListener {
    final ComixPanelActivity activity;
    final boolean exit;
    final File file;

    ExitOrOpenListener(ComixPanelActivity activity, boolean exit, File file) {
        this.activity = activity;
        this.exit = exit;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (exit) {
            // Set before finish() so the flag already holds during shutdown.
            activity.skipAutoSave = true;
            activity.finish();
        } else {
            if (file != null) {
                activity.loadProject(file);
            } else {
                activity.createUnnamedProject();
            }
        }
    }
}
