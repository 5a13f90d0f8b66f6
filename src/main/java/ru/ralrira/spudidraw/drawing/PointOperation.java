/*
 * A recorded fill at a point, with its color and layer; both histories replay it through the
 * view's fillAt, and only CanvasHistory passes the layer.
 */
package ru.ralrira.spudidraw.drawing;

import ru.ralrira.spudidraw.ui.PanelLayer;

public class PointOperation extends Operation {
    private float x;
    private float y;
    private int color;

    public PointOperation(float x, float y, int color, PanelLayer layer) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.layer = layer;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public PanelLayer getLayer() {
        return layer;
    }

    public int getColor() {
        return color;
    }
}
