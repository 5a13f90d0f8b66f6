/*
 * Handles a click by opening the activity's template dialog with the boolean fixed at
 * construction. It then dismisses the stored dialog, so each click makes one template request.
 */
package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.view.View;

class ApplyOptionAndDismissListener implements android.view.View.OnClickListener {
    final ComixPanelActivity activity;
    final boolean flag;
    final AlertDialog dialog;

    ApplyOptionAndDismissListener(ComixPanelActivity activity, boolean flag, AlertDialog dialog) {
        this.activity = activity;
        this.flag = flag;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.showTemplateDialog(flag);
        dialog.dismiss();
    }
}
