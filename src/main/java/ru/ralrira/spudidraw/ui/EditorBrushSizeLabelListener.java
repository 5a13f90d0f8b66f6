/*
 * Updates the label of the editor's brush size dialog. Each progress change writes progress plus
 * one, so the 0 to 49 bar reads 1 to 50; touch events do nothing.
 */
package ru.ralrira.spudidraw.ui;

import android.widget.SeekBar;
import android.widget.TextView;

class EditorBrushSizeLabelListener implements SeekBar.OnSeekBarChangeListener {
    final CharacterEditorActivity activity;
    final TextView label;

    EditorBrushSizeLabelListener(CharacterEditorActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        label.setText(String.valueOf(progress + 1));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
