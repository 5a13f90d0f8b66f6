package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.view.View;

class SetModeAndDismissListener implements android.view.View.OnClickListener {
    final ComixPanelActivity activity;
    final AlertDialog dialog;

    SetModeAndDismissListener(ComixPanelActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Selects tool 3 on the activity first, then closes the dialog.
        this.activity.onToolSelected(3);
        this.dialog.dismiss();
    }
}
