/*
 * Closes the AlertDialog given at construction when a button using this listener is clicked. The
 * dialog and button arguments passed to onClick are not read.
 */
package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogCloseListener implements android.content.DialogInterface.OnClickListener {
    final ComixPanelActivity activity;
    final AlertDialog dialog;

    DialogCloseListener(ComixPanelActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        dialog.dismiss();
    }
}
