package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Passes the entered text to the panel as typed, empty included.
 */
class FileNameConfirmListener2 implements DialogInterface.OnClickListener {
    final ComixPanelActivity panel;
    final EditText nameInput;

    FileNameConfirmListener2(ComixPanelActivity panel, EditText nameInput) {
        this.panel = panel;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        panel.setPanelImage(nameInput.getText().toString());
    }
}
