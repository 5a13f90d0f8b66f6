/*
 * Handles pinch gestures for the panel editor. It zooms the selected item, or in tool mode 1 zooms
 * the view within 0.1 to 10 and suppresses the next tap.
 */
package ru.ralrira.spudidraw.views;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ComicsPanelEditorView editor;

    ScaleListener(ComicsPanelEditorView editor) {
        this.editor = editor;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        editor.transformActive = true;
        if (null != editor.selectedItem) {
            editor.zoomBy(detector.getScaleFactor());
        } else if (editor.toolMode == 1) {
            // Factors multiply across events: 2.0 then 1.5 gives 3.0.
            editor.scaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            editor.scaleFactor = Math.max(0.1f, Math.min(editor.scaleFactor, 10.0f));
            editor.skipNextTap = true;
            editor.invalidate();
        }
        return true;
    }
}
