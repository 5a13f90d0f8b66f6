/*
 * Handles the yes choice of the editor's close prompt. It opens the file name prompt with
 * finishAfterSave set to true.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;

class SaveBeforeCloseListener implements DialogInterface.OnClickListener {
    final CharacterEditorActivity activity;

    SaveBeforeCloseListener(CharacterEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showFileNameDialog(true);
    }
}
