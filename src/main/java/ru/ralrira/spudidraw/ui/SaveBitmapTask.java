/*
 * Saves the editor's character bitmap through ImageStorage in the background, then updates the
 * editor on the UI thread with the result.
 */
package ru.ralrira.spudidraw.ui;

import android.os.AsyncTask;

import java.io.File;

import ru.ralrira.spudidraw.images.ImageStorage;

class SaveBitmapTask extends AsyncTask<String, Void, String> {
    final CharacterEditorActivity editor;
    private boolean openAfterSave = false;

    public SaveBitmapTask(CharacterEditorActivity editor, boolean openAfterSave) {
        this.editor = editor;
        this.openAfterSave = openAfterSave;
    }

    protected String saveBitmapToFile(String... params) {
        // Only the first parameter is used, as the target file name.
        return ImageStorage.saveCharacter(editor.editorView.getCharacterBitmap(), params[0], editor);
    }

    /**
     * The editor keeps the full saved path and, as its file name, the last part of that path; for
     * example, ".../chars/cat.png" gives "cat.png". The editor finishes only when openAfterSave is
     * set.
     */
    protected void onBitmapSaved(String result) {
        File f = new File(result);
        editor.fileName = f.getName();
        editor.savedPath = result;
        if (openAfterSave) {
            editor.finishWithResult();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return saveBitmapToFile(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onBitmapSaved(result);
    }
}
