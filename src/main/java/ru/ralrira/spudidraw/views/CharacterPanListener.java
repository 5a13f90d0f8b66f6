/*
 * Pans the character editor's canvas. On each move gesture in toolMode 1 it adds the gesture's
 * focus delta to the editor's posX and posY and redraws; in other modes the gesture is consumed
 * with no change.
 */
package ru.ralrira.spudidraw.views;

import com.almeros.android.multitouch.MoveGestureDetector;

class CharacterPanListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
    final CharacterEditorView editor;

    CharacterPanListener(CharacterEditorView editor) {
        this.editor = editor;
    }

    @Override
    public boolean onMove(MoveGestureDetector detector) {
        if (editor.toolMode == 1) {
            editor.posX += detector.getFocusDelta().x;
            editor.posY += detector.getFocusDelta().y;
            editor.invalidate();
        }

        return true;
    }
}
