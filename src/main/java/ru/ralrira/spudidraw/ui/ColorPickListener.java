/*
 * Applies a color picked in the palette dialog to the tool panel and the brush. It also records
 * colors that are not in the palette.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;

import ru.ralrira.spudidraw.views.ColorPickerDialog;

class ColorPickListener implements DialogInterface.OnClickListener {
    final ColorPickerDialog palette;
    final CharacterEditorActivity editor;
    final int index;

    ColorPickListener(CharacterEditorActivity editor, ColorPickerDialog palette, int index) {
        this.editor = editor;
        this.palette = palette;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        editor.toolPanel.setColor(palette.getSelectedColor());
        editor.editorView.setBrushColor(palette.getSelectedColor());

        // The selected color counts as a new custom color only when no palette entry equals it.
        boolean constColor = true;
        int colorCount = palette.getPaletteSize();
        int[] colorArray = palette.getColors();
        for (int i : colorArray) {
            if (i == palette.getSelectedColor()) {
                constColor = false;
                break;
            }
        }

        if (constColor) {
            // The color goes into the slot after index, wrapping at the palette size; for example,
            // index 4 with 5 colors stores it in slot 0 and saves 0 as the index.
            ComixPanelActivity.saveColorIndex((index + 1) % colorCount, editor.prefs);
            ComixPanelActivity.saveColor((index + 1) % colorCount, palette.getSelectedColor(), editor.prefs);
        }
    }
}
