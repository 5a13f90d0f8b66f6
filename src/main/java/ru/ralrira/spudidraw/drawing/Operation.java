package ru.ralrira.spudidraw.drawing;

import ru.ralrira.spudidraw.ui.PanelLayer;

/**
 * Paint operation on a specified layer
 */

public class Operation {
    /**
     * Layer this operation draws on. Subclasses set it, and it may be null.
     */
    protected PanelLayer layer;

    public PanelLayer getLayer() {
        return layer;
    }
}
