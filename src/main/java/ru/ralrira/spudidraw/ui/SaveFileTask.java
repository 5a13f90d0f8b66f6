/*
 * Saves the project off the main thread and reports the outcome. onPreExecute requests storage
 * permission on Android 6 and later. doInBackground calls saveProject with the name, and
 * onPostExecute handles the result on the UI thread.
 */
package ru.ralrira.spudidraw.ui;

import android.os.AsyncTask;
import android.os.Build;

import ru.ralrira.spudidraw.R;

class SaveFileTask extends AsyncTask<String, Void, Integer> {

    private String fileName = "";
    private CompletionCallback callback;
    final ComixPanelActivity activity;

    public SaveFileTask(ComixPanelActivity activity, CompletionCallback callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    protected Integer saveInBackground(String... params) {
        // Kept in a field so the toast shown after the save can name the file.
        fileName = params[0];
        return activity.saveProject(fileName, false);
    }

    protected void showSaveResult(Integer result) {
        // Only 1 counts as success: the history is saved, the callback runs, and the picture is
        // exported before the saved toast appears. Any other value shows the error toast.
        if (result == 1) {
            activity.editorView.saveHistory();
            if (callback != null) {
                callback.onComplete();
            }
            final String msg = String.format(activity.getString(R.string.file_saved), fileName);
            activity.exportToGallery();
            activity.showToast(msg);
        } else {
            final String msg = String.format(activity.getString(R.string.file_save_error), fileName);
            activity.showToast(msg);
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        return saveInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer s) {
        showSaveResult(s);
    }

    @Override
    protected void onPreExecute() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestStoragePermission();
        }
    }
}
