/*
 * Handles move gestures for the panel editor by writing its fields directly. With an item selected
 * it drags that item; otherwise it pans the whole page grid and clamps the offset so part of the
 * grid stays on screen. Both cases set transformActive, and panning also sets skipNextTap and
 * requests a redraw.
 */
package ru.ralrira.spudidraw.views;

import com.almeros.android.multitouch.MoveGestureDetector;

class PanListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
    final ComicsPanelEditorView editor;

    PanListener(ComicsPanelEditorView editor) {
        this.editor = editor;
    }

    @Override
    public boolean onMove(MoveGestureDetector detector) {
        // With an item selected the pan moves that item. Otherwise it pans the view, but only in
        // tool mode 1 or when the touch started outside the page columns.
        if (null != editor.selectedItem) {
            editor.translateSelected(detector.getFocusDelta());
            editor.transformActive = true;
        } else if (editor.toolMode == 1 || editor.startX < 0 ||
                editor.startX > editor.columns * 600) {
            editor.transformActive = true;
            editor.skipNextTap = true;
            editor.posX += detector.getFocusDelta().x;
            editor.posY += detector.getFocusDelta().y;

            // Clamping is skipped before layout, while the view size is still zero.
            if (editor.getWidth() != 0 && editor.getHeight() != 0) {
                // Keeps 20 pixels of the grid on screen: with 2 columns at scale 1, posX stays
                // between -1180 and width - 20.
                int lowerBound = (int) (-editor.columns * 600 * editor.scaleFactor + 20);
                int upperBound = editor.getWidth() - 20;
                editor.posX = Math.max(Math.min(editor.posX, upperBound), lowerBound);
                // Rows are rounded up: 5 panels in 2 columns give 3 rows, 1014 pixels high.
                int rows = (editor.panels.size() % editor.columns == 0) ?
                        (editor.panels.size() / editor.columns * 338) :
                        ((editor.panels.size() / editor.columns + 1) * 338);
                lowerBound = (int) (-rows * editor.scaleFactor + 20);
                upperBound = editor.getHeight() - 20;
                editor.posY = Math.max(Math.min(editor.posY, upperBound), lowerBound);
            }

            editor.invalidate();
        }
        return true;
    }
}
