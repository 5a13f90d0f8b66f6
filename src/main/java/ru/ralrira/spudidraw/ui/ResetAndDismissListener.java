/*
 * Shows the character picker with a null panel list instead of a stored one, and then dismisses
 * the stored dialog.
 */
package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.view.View;

class ResetAndDismissListener implements android.view.View.OnClickListener {
    final ComixPanelActivity activity;
    final AlertDialog dialog;

    ResetAndDismissListener(ComixPanelActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.showCharacterPicker(null);
        dialog.dismiss();
    }
}
