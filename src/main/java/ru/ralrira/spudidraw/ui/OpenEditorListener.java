/*
 * When a character is picked, closes the dialog and opens CharacterEditorActivity for it.
 */
package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.content.Intent;

class OpenEditorListener implements CharacterSelectListener {
    final ComixPanelActivity panel;
    final AlertDialog dialog;
    final boolean forResult;

    OpenEditorListener(ComixPanelActivity panel, AlertDialog dialog, boolean forResult) {
        this.panel = panel;
        this.dialog = dialog;
        this.forResult = forResult;
    }

    @Override
    public void onCharacterSelected(String path, String name) {
        dialog.dismiss();
        Intent intent = new Intent(panel, CharacterEditorActivity.class);
        intent.putExtra("path", path);
        if (name != null) {
            intent.putExtra("file_name", name);
        }
        if (forResult) {
            // Request code 2 lets the panel pick out this editor's result when it returns.
            panel.startActivityForResult(intent, 2);
        } else {
            panel.startActivity(intent);
        }
    }
}
