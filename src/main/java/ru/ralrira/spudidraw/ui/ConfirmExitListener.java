/*
 * On click, opens the activity's name prompt with a completion callback. The callback is
 * ExitAction when exitAfter is true; otherwise it is ContinueAction, which opens the file or
 * starts an unnamed project.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;

import java.io.File;

class ConfirmExitListener implements DialogInterface.OnClickListener {
    final ComixPanelActivity activity;
    final boolean exitAfter;
    final File file;

    ConfirmExitListener(ComixPanelActivity activity, File file, boolean exitAfter) {
        this.activity = activity;
        this.file = file;
        this.exitAfter = exitAfter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CompletionCallback performExit = new ExitAction(this);
        CompletionCallback loadProject = new ContinueAction(this);
        activity.showFileNameDialog(exitAfter ? performExit : loadProject);
    }
}
