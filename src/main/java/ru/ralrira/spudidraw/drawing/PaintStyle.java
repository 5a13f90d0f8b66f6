package ru.ralrira.spudidraw.drawing;

import android.graphics.Xfermode;

/**
 * Paint settings kept with a stroke, so undo and redo replay it as it was drawn.
 */
public class PaintStyle {
    private int color;
    private float strokeWidth;
    private Xfermode xfermode;

    public PaintStyle(int color, float strokeWidth, Xfermode xfermode) {
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.xfermode = xfermode;
    }

    public int getColor() {
        return color;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public Xfermode getXfermode() {
        return xfermode;
    }
}
