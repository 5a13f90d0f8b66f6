package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Applies tool 4 to the panel, then closes the dialog.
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
        panel.onToolSelected(4);
        dialog.dismiss();
    }
}
