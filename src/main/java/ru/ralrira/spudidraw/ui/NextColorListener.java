/*
 * Applies the color chosen in the picker to the tool panel and to the editor view. When that color
 * matches none of the palette colors, it is saved into the slot after index, wrapping at the end,
 * and that slot becomes the saved current index.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;

import ru.ralrira.spudidraw.views.ColorPickerDialog;

class NextColorListener implements android.content.DialogInterface.OnClickListener {
    final ComixPanelActivity activity;
    final ColorPickerDialog colorPicker;
    final int index;

    NextColorListener(ComixPanelActivity activity, ColorPickerDialog colorPicker, int index) {
        this.activity = activity;
        this.colorPicker = colorPicker;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.toolPanel.setColor(colorPicker.getSelectedColor());
        activity.editorView.setBrushColor(colorPicker.getSelectedColor());
        int paletteCount = colorPicker.getPaletteSize();
        boolean isCustomColor = true;
        for (int c : colorPicker.getColors()) {
            if (c == colorPicker.getSelectedColor()) {
                isCustomColor = false;
                break;
            }
        }

        // a color not yet in the palette is stored in the next slot
        if (isCustomColor) {
            // With 8 slots and index 7, the slot is (7 + 1) % 8 = 0. paletteCount must be above
            // zero for this modulo.
            int colorIndex = (index + 1) % paletteCount;
            ComixPanelActivity.saveColorIndex(colorIndex, activity.preferences);
            ComixPanelActivity.saveColor(colorIndex, colorPicker.getSelectedColor(), activity.preferences);
        }
    }
}
