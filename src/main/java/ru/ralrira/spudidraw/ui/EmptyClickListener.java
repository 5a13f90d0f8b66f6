/*
 * A dialog button listener with an empty body, for buttons that need no action of their own.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;

class EmptyClickListener implements android.content.DialogInterface.OnClickListener {
    final ComixPanelActivity activity;

    EmptyClickListener(ComixPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
