package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.view.View;

class ToggleAndDismissListener implements android.view.View.OnClickListener {
    final ComixPanelActivity activity;
    final AlertDialog dialog;

    ToggleAndDismissListener(ComixPanelActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Opens the template source dialog for a new character that comes back to the panel
        // (request code 2), then closes the dialog.
        this.activity.showTemplateSourceDialog(true);
        dialog.dismiss();
    }
}
