package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks another app for an image to open in the character editor (request code 4), then closes the
 * dialog.
 */
class ClearPanelListener implements View.OnClickListener {
    final ComixPanelActivity panel;
    final AlertDialog dialog;

    ClearPanelListener(ComixPanelActivity panel, AlertDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        panel.openImagePicker(4);
        dialog.dismiss();
    }
}
