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
        // Stores pinch rotation as enabled, then closes the dialog.
        this.activity.savePinchRotation(true);
        dialog.dismiss();
    }
}
