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
        // Asks another app for an image to add to the panel (request code 3), then closes the
        // dialog.
        this.activity.openImagePicker(3);
        this.dialog.dismiss();
    }
}
