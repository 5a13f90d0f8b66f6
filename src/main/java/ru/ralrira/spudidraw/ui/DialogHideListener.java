/*
 * A button listener whose click dismisses the AlertDialog held in the field, whatever button index
 * arrives in onClick.
 */
package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogHideListener implements DialogInterface.OnClickListener {
    final ComixPanelActivity activity;
    final AlertDialog dialog;

    DialogHideListener(ComixPanelActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        dialog.dismiss();
    }
}
