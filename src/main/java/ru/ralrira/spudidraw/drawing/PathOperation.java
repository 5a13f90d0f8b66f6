/*
 * A recorded stroke: path, paint style, layer and integer offsets. CanvasHistory passes the
 * offsets and layer to drawPathOnLayer, while EditHistory creates it with a null layer and zero
 * offsets.
 */
package ru.ralrira.spudidraw.drawing;

import android.graphics.Path;

import ru.ralrira.spudidraw.ui.PanelLayer;

public class PathOperation extends Operation {
    /**
     * Held by reference, so changing the Path after recording changes what replay draws.
     */
    private Path path;
    private PaintStyle style;
    private int offsetX;
    private int offsetY;

    public PathOperation(Path path, PaintStyle style, PanelLayer layer, int offsetX, int offsetY) {
        this.path = path;
        this.style = style;
        this.layer = layer;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public Path getPath() {
        return path;
    }

    public PaintStyle getStyle() {
        return style;
    }

    @Override
    public PanelLayer getLayer() {
        return layer;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
