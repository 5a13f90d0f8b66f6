package ru.ralrira.spudidraw.views;

class CharacterPanListener extends com.a.a.a.d {
    final CharacterEditorView editor;

    CharacterPanListener(CharacterEditorView editor) {
        this.editor = editor;
    }

    @Override
    public boolean a(com.a.a.a.b detector) {
        // Pans only in toolMode 1, yet always reports the event as handled.
        if (editor.toolMode == 1) {
            editor.posX += detector.b().x;
            editor.posY += detector.b().y;
            editor.invalidate();
        }

        return true;
    }
}
