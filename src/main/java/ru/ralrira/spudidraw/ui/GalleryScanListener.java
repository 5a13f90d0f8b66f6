/*
 * Receives the media scanner's completion report for a scanned file and only writes a trace line
 * to the log. The path and uri are not used.
 */
package ru.ralrira.spudidraw.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

import ru.ralrira.spudidraw.images.Logger;

class GalleryScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final ComixPanelActivity activity;

    GalleryScanListener(ComixPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Logger.trace(ComixPanelActivity.logTag, "gallery notified");
    }
}
