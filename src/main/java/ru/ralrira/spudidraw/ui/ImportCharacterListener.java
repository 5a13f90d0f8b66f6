/*
 * When a character is picked, loads its bitmap on the calling thread, sets it and its path on the
 * comic panel, then closes the picker dialog.
 */
package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import ru.ralrira.spudidraw.images.BitmapLoader;

class ImportCharacterListener implements CharacterSelectListener {
    final ComixPanelActivity panel;
    final AlertDialog dialog;

    ImportCharacterListener(ComixPanelActivity panel, AlertDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onCharacterSelected(String path, String name) {
        Bitmap characterImage = BitmapLoader.loadBitmap(panel, path);
        panel.setPanelBitmap(characterImage, path);
        dialog.dismiss();
    }
}
