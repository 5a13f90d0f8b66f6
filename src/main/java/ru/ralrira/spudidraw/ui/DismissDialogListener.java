/*
 * Dialog button handler that dismisses the AlertDialog given to its constructor, not the
 * DialogInterface passed to onClick.
 */
package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final AlertDialog dialog;
    final CharacterEditorActivity editor;

    DismissDialogListener(CharacterEditorActivity editor, AlertDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
