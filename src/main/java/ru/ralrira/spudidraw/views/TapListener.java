package ru.ralrira.spudidraw.views;

class TapListener extends com.a.a.a.g {
    final ComicsPanelEditorView editor;

    TapListener(ComicsPanelEditorView editor) {
        this.editor = editor;
    }

    @Override
    public boolean a(com.a.a.a.e detector) {
        // Rotates the selected panel only while pinch rotation is enabled. transformActive is set
        // either way.
        if (editor.selectedItem != null && editor.pinchRotationEnabled) {
            editor.rotateSelected(detector.b());
        }
        editor.transformActive = true;
        return true;
    }
}
