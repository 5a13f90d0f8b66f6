/*
 * Checks a typed project name and starts the save. A name with a forbidden character, or an empty
 * name, puts an error on the input field and stops there. A new name starts SaveFileTask and sets
 * the action bar title. A name that already exists goes to the overwrite prompt with the same
 * callback.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import ru.ralrira.spudidraw.R;
import ru.ralrira.spudidraw.images.ImageStorage;

class FileNameConfirmListener implements DialogInterface.OnClickListener {
    final ComixPanelActivity activity;
    final EditText input;
    final CompletionCallback callback;

    FileNameConfirmListener(ComixPanelActivity activity, EditText input, CompletionCallback callback) {
        this.activity = activity;
        this.input = input;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = input.getText().toString();
        boolean verificationPassed = true;
        // Any one of these characters fails the check, for example in a/b or x:y; the loop stops
        // at the first match.
        for (char c : "|\\?*<\":>+[]/\'".toCharArray()) {
            if (name.contains(String.valueOf(c))) {
                verificationPassed = false;
                break;
            }
        }
        if (!verificationPassed) {
            input.setError(activity.getString(R.string.restricted_chars_in_filename));
            return;
        } else {
            input.setError(null);
        }
        // Only the exact empty string fails here; nothing is trimmed, so a name made only of
        // spaces passes.
        if (!name.equals("")) {
            input.setError(null);
            if (!ImageStorage.projectExists(name, activity)) {
                // Only a plain save, with no follow-up callback, switches the current project
                // directory to the new name. It switches before the task starts, so the picture
                // export that waits for the storage permission takes the new name.
                if (callback == null) {
                    activity.projectDir = ImageStorage.projectDir(name, activity);
                }
                SaveFileTask task = new SaveFileTask(activity, callback);
                task.execute(name);
                // The title changes as soon as the task is started, before its result is known.
                activity.getSupportActionBar().setTitle(name);
            } else {
                activity.showOverwriteDialog(name, callback);
            }
        } else {
            input.setError(activity.getString(R.string.empty_file_name));
        }
    }
}
