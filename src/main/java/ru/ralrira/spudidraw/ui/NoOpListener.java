/*
 * Dialog button handler that does nothing when clicked.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;

class NoOpListener implements DialogInterface.OnClickListener {
    final CharacterEditorActivity editor;

    NoOpListener(CharacterEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
