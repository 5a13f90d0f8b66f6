/*
 * Keeps a text label in step with a seek bar by showing progress plus one, so a zero-based bar
 * reads as a size starting at 1. Touch start and stop do nothing.
 */
package ru.ralrira.spudidraw.ui;

import android.widget.SeekBar;
import android.widget.TextView;

class BrushSizeLabelListener implements SeekBar.OnSeekBarChangeListener {
    final ComixPanelActivity activity;
    final TextView label;

    BrushSizeLabelListener(ComixPanelActivity activity, TextView label) {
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
