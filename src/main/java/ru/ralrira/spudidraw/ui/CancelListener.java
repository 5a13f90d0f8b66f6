/*
 * Dialog button handler whose click does nothing, leaving the dialog to its standard button
 * handling.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final ComixPanelActivity panel;

    CancelListener(ComixPanelActivity panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
