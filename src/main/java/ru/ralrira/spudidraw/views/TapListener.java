package ru.ralrira.spudidraw.views;

import com.almeros.android.multitouch.RotateGestureDetector;

class TapListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
    final ComicsPanelEditorView editor;

    TapListener(ComicsPanelEditorView editor) {
        this.editor = editor;
    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        // Rotates the selected item only while pinch rotation is enabled. transformActive is set
        // either way.
        if (editor.selectedItem != null && editor.pinchRotationEnabled) {
            editor.rotateSelected(detector.getRotationDegreesDelta());
        }
        editor.transformActive = true;
        return true;
    }
}
