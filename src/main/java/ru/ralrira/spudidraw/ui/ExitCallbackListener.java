/*
 * On click, opens the activity's file name prompt and hands it the stored callback, which the save
 * flow runs once it completes.
 */
package ru.ralrira.spudidraw.ui;

import android.content.DialogInterface;

class ExitCallbackListener implements android.content.DialogInterface.OnClickListener {
    final ComixPanelActivity activity;
    final CompletionCallback callback;

    ExitCallbackListener(ComixPanelActivity activity, CompletionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showFileNameDialog(callback);
    }
}
