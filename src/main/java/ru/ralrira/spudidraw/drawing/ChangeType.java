/*
 * Kinds of ImageChange: an image was added or removed.
 */
package ru.ralrira.spudidraw.drawing;

public enum ChangeType {
    ADD,
    REMOVE
}
