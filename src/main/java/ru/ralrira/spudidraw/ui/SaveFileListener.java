/*
 * Checks the file name typed into the save dialog and starts a save only when it is non-empty and
 * contains none of the restricted characters. An existing file leads to the overwrite dialog
 * instead.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import ru.ralrira.spudidraw.R;
import ru.ralrira.spudidraw.images.ImageStorage;

class SaveFileListener implements DialogInterface.OnClickListener {
    final EditText nameInput;
    final boolean openAfterSave;
    final CharacterEditorActivity editor;

    SaveFileListener(CharacterEditorActivity editor, EditText edit, boolean openAfterSave) {
        this.editor = editor;
        this.nameInput = edit;
        this.openAfterSave = openAfterSave;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String enteredText = nameInput.getText().toString();
        boolean correctName = true;
        // Any one of these characters makes the name invalid; for example, "a/b" shows the
        // restricted-characters error and nothing is saved.
        char[] restrictedChars = "|\\?*<\":>+[]/'".toCharArray();
        for (char c : restrictedChars) {
            if (enteredText.contains(String.valueOf(c))) {
                correctName = false;
                break;
            }
        }
        if (!correctName) {
            nameInput.setError(editor.getString(R.string.restricted_chars_in_filename));
        } else nameInput.setError(null);
        // An empty name shows the empty-name error and replaces any restricted-character error.
        if (enteredText.equals("")) {
            nameInput.setError(editor.getString(R.string.empty_file_name));
        } else if (correctName) {
            nameInput.setError(null);
            // ".png" is added here, so "cat" is checked and saved as "cat.png".
            String fullName = enteredText + ".png";
            if (!ImageStorage.characterExists(fullName, editor)) {
                new SaveBitmapTask(editor, openAfterSave).execute(fullName);
            } else {
                editor.showOverwriteDialog(fullName);
            }
        }
    }
}
