/*
 * Callback for a chosen character: an image path and a file name, which may be null.
 */
package ru.ralrira.spudidraw.ui;

public interface CharacterSelectListener {
    void onCharacterSelected(String path, String name);
}
