/*
 * Click handler for a comic row's delete button, which forwards the comic folder and its row
 * position to the adapter's listener.
 */
package ru.ralrira.spudidraw.ui;

import android.view.View;

import java.io.File;

class ComicDeleteListener implements View.OnClickListener {
    final ComicListAdapter adapter;
    final File file;
    /**
     * The row position at bind time, recorded when the handler was created.
     */
    final int position;

    ComicDeleteListener(ComicListAdapter adapter, File file, int position) {
        this.adapter = adapter;
        this.file = file;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onComicDeleteRequested(file, position);
        }
    }
}
