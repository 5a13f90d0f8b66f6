/*
 * Zooms the character editor. In toolMode 1 each scale gesture multiplies the editor's scaleFactor
 * by the gesture's factor, clamps the result to 0.1–10 and redraws.
 */
package ru.ralrira.spudidraw.views;

import android.view.ScaleGestureDetector;

class CharacterScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final CharacterEditorView editor;

    CharacterScaleListener(CharacterEditorView editor) {
        this.editor = editor;
    }
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (editor.toolMode == 1) {
            editor.scaleFactor = editor.scaleFactor * detector.getScaleFactor();
            // Example: 8 times a gesture factor of 1.5 gives 12, which is clamped to 10.
            editor.scaleFactor = Math.max(0.1f, Math.min(editor.scaleFactor, 10.0f));
            editor.invalidate();
        }
        return true;
    }
}
