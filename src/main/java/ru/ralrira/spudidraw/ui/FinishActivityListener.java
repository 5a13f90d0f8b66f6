/*
 * Dialog button handler that finishes the character editor activity.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final CharacterEditorActivity editor;

    FinishActivityListener(CharacterEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.finish();
    }
}
