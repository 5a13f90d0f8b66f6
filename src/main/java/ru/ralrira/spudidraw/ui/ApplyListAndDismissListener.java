/*
 * Handles a click by showing the activity's character picker for the stored panel list. It then
 * dismisses the stored dialog, so the picker opens first.
 */
package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

class ApplyListAndDismissListener implements android.view.View.OnClickListener {
    final ComixPanelActivity activity;
    final List panels;
    final AlertDialog dialog;

    ApplyListAndDismissListener(ComixPanelActivity activity, List panels, AlertDialog dialog) {
        this.activity = activity;
        this.panels = panels;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.showCharacterPicker(panels);
        this.dialog.dismiss();
    }
}
