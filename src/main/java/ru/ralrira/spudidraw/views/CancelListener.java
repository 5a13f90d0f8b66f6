/*
 * Click listener used as the color picker dialog's negative button; its onClick runs no code of
 * its own.
 */
package ru.ralrira.spudidraw.views;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final ColorPickerDialog dialog;

    CancelListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
