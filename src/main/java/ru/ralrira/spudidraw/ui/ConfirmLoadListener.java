/*
 * On confirm, saves the editor's current bitmap under the given path in the background, with
 * openAfterSave set to true.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;

class ConfirmLoadListener implements DialogInterface.OnClickListener {
    final String path;
    final CharacterEditorActivity editor;

    ConfirmLoadListener(CharacterEditorActivity editor, String path) {
        this.editor = editor;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Because openAfterSave is true, the editor finishes with a result once the save
        // completes.
        new SaveBitmapTask(editor, true).execute(path);
    }
}
