/*
 * On confirm, adds the input field's current text as a text item on the comic panel.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;
import android.widget.EditText;

class LabelConfirmListener implements DialogInterface.OnClickListener {
    final ComixPanelActivity panel;
    final EditText labelInput;

    LabelConfirmListener(ComixPanelActivity panel, EditText labelInput) {
        this.panel = panel;
        this.labelInput = labelInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        panel.addTextItem(labelInput.getText().toString());
    }
}
