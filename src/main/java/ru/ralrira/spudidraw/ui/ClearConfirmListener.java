/*
 * On the confirm button, asks the character editor to show its file-name dialog, passing true.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;

class ClearConfirmListener implements DialogInterface.OnClickListener {
    final CharacterEditorActivity editor;

    ClearConfirmListener(CharacterEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.showFileNameDialog(true);
    }
}
