/*
 * Click handler for a comic row, which forwards the comic folder to the adapter's listener.
 * Nothing happens if no listener is set.
 */
package ru.ralrira.spudidraw.ui;

import android.view.View;

import java.io.File;

class ComicOpenListener implements View.OnClickListener {
    final ComicListAdapter adapter;
    final File file;

    ComicOpenListener(ComicListAdapter adapter, File file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onComicOpened(file);
        }
    }
}
