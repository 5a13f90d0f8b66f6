/*
 * Names the two layers of a panel: the background and the front.
 */
package ru.ralrira.spudidraw.ui;

public enum PanelLayer {
    BACKGROUND,
    FRONT
}
