/*
 * Callbacks for opening a comic folder or asking to delete it.
 */
package ru.ralrira.spudidraw.ui;

import java.io.File;

public interface ComicListener {
    void onComicOpened(File comic);

    void onComicDeleteRequested(File comic, int position);
}
