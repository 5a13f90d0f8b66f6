/*
 * Applies the seek bar value from a dialog as the size for both the editor view and the tool
 * panel. It then saves that size under the eraser or the brush preference, chosen by the editor's
 * current mode.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;
import android.widget.SeekBar;

class BrushSizeApplyListener implements DialogInterface.OnClickListener {
    final ComixPanelActivity activity;
    final SeekBar bar;

    BrushSizeApplyListener(ComixPanelActivity activity, SeekBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Progress starts at zero, so progress 9 gives size 10.
        int size = bar.getProgress() + 1;
        activity.editorView.setBrushSize(size);
        activity.toolPanel.setBrushSize(size);
        if (activity.editorView.isEraserMode()) {
            ComixPanelActivity.saveEraserSize(size, activity.preferences);
        } else {
            ComixPanelActivity.saveBrushSize(size, activity.preferences);
        }
    }
}
