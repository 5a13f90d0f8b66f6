/*
 * Records a transform of one BitmapItem as a rotation, a translation and per-axis scale factors.
 * CanvasHistory's undo applies these values to the item and redo reverses them by dividing by the
 * scale factors, so those factors must be non-zero.
 */
package ru.ralrira.spudidraw.drawing;

import android.graphics.PointF;

public class TransformOperation {
    private BitmapItem item;
    private float rotation;
    private PointF translation;
    private float scaleX;
    private float scaleY;

    public TransformOperation(BitmapItem item, float rotation,
                              PointF translation, float scaleX, float scaleY) {
        this.item = item;
        this.rotation = rotation;
        this.translation = translation;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public BitmapItem getItem() {
        return item;
    }

    public float getRotation() {
        return rotation;
    }

    public PointF getTranslation() {
        return translation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
