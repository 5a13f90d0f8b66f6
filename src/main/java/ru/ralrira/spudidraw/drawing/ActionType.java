/*
 * Kinds of action a HistoryEntry records, given as its type.
 */
package ru.ralrira.spudidraw.drawing;

public enum ActionType {
    DRAW,
    ADD,
    REMOVE,
    IMG_REORDER,
    IMG_MOVE
}
