/*
 * Applies the brush size chosen on a seek bar when the dialog button is pressed. The size goes to
 * the drawing view and the tool panel, and it is stored as either the eraser or the brush
 * preference depending on the current mode.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;
import android.widget.SeekBar;

class BrushSizeListener implements DialogInterface.OnClickListener {
    final SeekBar seekBar;
    final CharacterEditorActivity editor;

    BrushSizeListener(CharacterEditorActivity editor, SeekBar seekBar) {
        this.editor = editor;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Progress starts at 0, so 1 is added to keep the size at least 1; for example, progress 9
        // gives size 10.
        int value = seekBar.getProgress() + 1;
        editor.editorView.setBrushSize(value);
        editor.toolPanel.setBrushSize(value);
        if (editor.editorView.isEraserMode()) {
            ComixPanelActivity.saveEraserSize(value, editor.prefs);
        } else {
            ComixPanelActivity.saveBrushSize(value, editor.prefs);
        }
    }
}
